/*
 * Maps one row of cs_namespace: a namespace text tied to the model it was found in. Instances come
 * from the empty constructor and are filled through the setters, with no checks on either value.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for cs_namespace table.
 ***************************************************************************
 */
public class CsNamespace implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private int id;
	/**
	 * Owning model; stays null until set.
	 */
	private CsModel csModel;
	/**
	 * The namespace text as stored, kept exactly as given.
	 */
	private String text;

	public CsNamespace()
	{
	}

	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public CsModel getCsModel()
	{
		return this.csModel;
	}

	public void setCsModel(CsModel csModel)
	{
		this.csModel = csModel;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
