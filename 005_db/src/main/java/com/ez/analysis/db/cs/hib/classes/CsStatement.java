/*
 * Maps one cs_statement row: a statement of a model with its type code and the source lines it
 * spans. Hibernate fills the fields through the setters after the empty constructor.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for cs_statement table.
 ***************************************************************************
 */
public class CsStatement implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private int id;
	private CsModel csModel;
	/**
	 * Integer fields so that a NULL column maps to null rather than 0.
	 */
	private Integer type;
	/**
	 * Start and end lines are stored as given; nothing here checks that startLine is at most
	 * endLine, or that either is set.
	 */
	private Integer startLine;
	private Integer endLine;

	public CsStatement()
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

	public Integer getType()
	{
		return this.type;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public Integer getStartLine()
	{
		return this.startLine;
	}

	public void setStartLine(Integer startLine)
	{
		this.startLine = startLine;
	}

	public Integer getEndLine()
	{
		return this.endLine;
	}

	public void setEndLine(Integer endLine)
	{
		this.endLine = endLine;
	}
}
