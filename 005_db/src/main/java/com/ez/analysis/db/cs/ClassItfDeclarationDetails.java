/*
 * Holds four values about a class or interface declaration. The constructor sets them once and
 * they are only read afterwards, because there are no setters.
 */
package com.ez.analysis.db.cs;

/***************************************************************************
 * <B>Description</B><BR>
 * This class contains details about class Inheritance  + interfaces + declaration of classes/interfaces. 
 ***************************************************************************
 */
public class ClassItfDeclarationDetails
{

	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * The type fields are boxed Integers and the constructor does not check them, so either may be
	 * null. Callers that unbox them must check first.
	 */
	private Integer stmtType;
	private String detailText;
	private String pathInProject;
	private Integer detailType;

	/**
	 * Stores the four arguments exactly as given, with no checks, so null is accepted for each of
	 * them.
	 */
	public ClassItfDeclarationDetails(Integer stmtType, String detailText, String pathInProject, Integer detailType)
	{
		super();
		this.stmtType = stmtType;
		this.detailText = detailText;
		this.pathInProject = pathInProject;
		this.detailType = detailType;
	}

	public Integer getStmtType()
	{
		return stmtType;
	}

	public String getDetailText()
	{
		return detailText;
	}

	public String getPathInProject()
	{
		return pathInProject;
	}

	public Integer getDetailType()
	{
		return detailType;
	}

}
