package com.ez.analysis.db.cs;

/***************************************************************************
 * <B>Description</B><BR>
 * This class represents a web service import declaration. 
 * Class declaration ID (the relevant row in the csdetail table) 
 * and a namespace declaration ID (the relevant row in the 
 * csdetail table) are collected for this purpose.
 ***************************************************************************
 */
public class WebServiceReference
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * No setters are provided. The fields have package access, so code in this package can still
	 * assign them directly.
	 */
	String bindingName;
	int classDeclarationId;
	int namespaceDeclarationId;

	/**
	 * The constructor
	 * @param bindingName the binding name from the WSDL file (surrounded by double quotes (FILTERED) )
	 * @param classDeclarationId a class declaration ID (the relevant row in the csdetail table) 
	 * @param namespaceDeclarationId a namespace declaration ID (the relevant row in the csdetail table)
	 */
	public WebServiceReference(String bindingName, int classDeclarationId, int namespaceDeclarationId)
	{
		super();
		// The stored name has at most one leading and one trailing double quote removed. A null
		// name throws NullPointerException in filter.
		this.bindingName = filter(bindingName);
		this.classDeclarationId = classDeclarationId;
		this.namespaceDeclarationId = namespaceDeclarationId;
	}

	/**
	 * @return the binding name from the WSDL file
	 */
	public String getBindingName()
	{
		return bindingName;
	}

	/**
	 * @return classDeclarationId a class declaration ID (the relevant row in the csdetail table) 
	 */
	public int getClassDeclarationId()
	{
		return classDeclarationId;
	}

	/**
	 * @return namespaceDeclarationId a namespace declaration ID (the relevant row in the csdetail table)
	 */
	public int getNamespaceDeclarationId()
	{
		return namespaceDeclarationId;
	}
	
	/**
	 * Removes starting and trailing double quotes
	 * @param bindingName the binding name, possibly quoted
	 * @return the binding name without the surrounding double quotes
	 */
	private String filter(String bindingName)
	{
		// Each end is checked separately, so a quote on only one side is still removed. For
		// example, "\"Svc\"" and "\"Svc" both become "Svc".
		if(bindingName.startsWith("\""))
		{
			bindingName = bindingName.substring(1);
		}
		// This check sees the string after the leading quote is gone. So a lone "\"" becomes "" at
		// the first check, and nothing is left to trim here.
		if(bindingName.endsWith("\""))
		{
			bindingName = bindingName.substring(0, bindingName.length() - 1);
		}
		return bindingName;
	}

}
