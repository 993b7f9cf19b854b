/*
 * Holds one row of the cs_detail table as a Hibernate-mapped bean: a text with description and
 * groups codes, tied to the model, statement, expression and type it belongs to. Hibernate creates
 * instances through the empty constructor and fills them through the setters, so each field has a
 * plain getter and setter with no checks. It is Serializable, so instances can be written with
 * Java serialization.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for cs_detail table.
 ***************************************************************************
 */
public class CsDetail implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * Primary key; a primitive int, so it reads 0 until Hibernate or a caller sets it.
	 */
	private int id;
	/**
	 * Links to the mapped rows this detail belongs to; each stays null until set, and no setter
	 * checks that they point to the same model.
	 */
	private CsModel csModel;
	private CsStatement csStatement;
	private CsExpression csExpression;
	private CsType csType;
	/**
	 * The detail's text; description and groups are Integer so that a NULL column maps to null
	 * rather than 0.
	 */
	private String text;
	private Integer description;
	private Integer groups;

	/**
	 * No-argument constructor that Hibernate needs to create the object before filling it.
	 */
	public CsDetail()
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

	public CsStatement getCsStatement()
	{
		return this.csStatement;
	}

	public void setCsStatement(CsStatement csStatement)
	{
		this.csStatement = csStatement;
	}

	public CsExpression getCsExpression()
	{
		return this.csExpression;
	}

	public void setCsExpression(CsExpression csExpression)
	{
		this.csExpression = csExpression;
	}

	public CsType getCsType()
	{
		return this.csType;
	}

	public void setCsType(CsType csType)
	{
		this.csType = csType;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public Integer getDescription()
	{
		return this.description;
	}

	public void setDescription(Integer description)
	{
		this.description = description;
	}

	public Integer getGroups()
	{
		return this.groups;
	}

	public void setGroups(Integer groups)
	{
		this.groups = groups;
	}
}
