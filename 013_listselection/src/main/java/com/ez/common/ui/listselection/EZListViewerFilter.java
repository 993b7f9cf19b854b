/*
 * Viewer filter that accepts items by a set of allowed type codes combined with at most one text
 * pattern, matched either against the name or against the type code. Each setExclusive… method
 * clears the other pattern, and resetFilter clears everything.
 */
package com.ez.common.ui.listselection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class EZListViewerFilter<T extends Listable> extends ViewerFilter
{

	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * When this list is empty, types are not restricted.
	 */
	private List<Integer> allTypes=new ArrayList<Integer>();
	private String patternName; //a string or a regular expression
	private String patternType;
	private boolean isRegularExpr=false;

	public String getPatternName() {
		return patternName;
	}
	
	/**
	 * Null values and duplicates are ignored.
	 */
	public void addType(Integer type)
	{
		if (type!=null)
		if (!allTypes.contains(type))
		{
			allTypes.add(type);
		}	
	}
	
	public void removeType(Integer type)
	{
		if (type!=null)
		if (allTypes.contains(type))
		{
			// Because the argument is an Integer, this removes by value and not by index.
			allTypes.remove(type);
		}	
	}

	
	public void setExclusivePatternName(String patternName, boolean isRegularExpr) {
		this.patternName = patternName;
		this.patternType = null;
		this.isRegularExpr = isRegularExpr;
	}

	public String getPatternType() {
		return patternType;
	}
	
	/**
	 * isRegularExpr is left as it was, so a flag set with an earlier name pattern also applies to
	 * this type pattern.
	 */
	public void setExclusivePatternType(String patternType) {
		this.patternType = patternType;
		this.patternName = null;
	}

	
	/**
	 * The type list is checked first. An item with a null type is accepted at once, skipping both
	 * patterns. After that, only patternType is checked if it is set, otherwise patternName.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) 
	{		
		String name="";
		Integer type=null;
		
		T lelement = (T)element;
		name=lelement.getListableName();
		type=lelement.getTypeCode();
		
		//check the type for the unique filter
		if (allTypes.size()>0)
		{
			if (type==null) return true;
			if (!allTypes.contains(type))
				return false;
		}
		
		//check for a patternType as a unique filter
		if (patternType!=null)
		{
			// A null type becomes null text, which isValid rejects.
			String textType=(type==null) ? null : type.toString();
			return isValid(patternType,textType);	
		}
		//check for a patternName as a unique filter
		if (patternName!=null)
			{
				return isValid(patternName,name);
			}
				
		return true;
	}

	public void resetFilter()
	{
		patternName=null;
		patternType=null;
		isRegularExpr=false;
		allTypes.clear();
	}
	
	/**
	 * Null input gives false. In regex mode an empty pattern accepts everything; otherwise the
	 * whole string must match, so "bug" does not match "debug", and a malformed pattern throws
	 * PatternSyntaxException. In plain mode the check is a case-insensitive substring test.
	 */
	private boolean isValid(String pattern, String element)
	{
		boolean res;
		if (pattern == null || element == null)
			return false;
		if(isRegularExpr)
		{
			if (pattern.isEmpty())
			{
				res=true;
			}
			else
			{
				res=Pattern.matches(pattern, element);
			}
			
		}
		else
		{
				res=element.toLowerCase().contains(pattern.toLowerCase()); 
		}
		return res;
	}
	
}
