/*
 * Maps one row of cs_expr_stmt, which joins an expression to the statement it sits in. Hibernate
 * builds it through the empty constructor and fills it with the setters. Both links are plain
 * references with no checks, so either may be null until set.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for cs_expr_stmt table, the link of an expression to its statement.
 ***************************************************************************
 */
public class CsExprStmt implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * Row key; a primitive int, so 0 until assigned.
	 */
	private int id;
	private CsExpression csExpression;
	private CsStatement csStatement;

	/**
	 * Empty constructor that Hibernate uses to create the row before setting its fields.
	 */
	public CsExprStmt()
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

	public CsExpression getCsExpression()
	{
		return this.csExpression;
	}

	public void setCsExpression(CsExpression csExpression)
	{
		this.csExpression = csExpression;
	}

	public CsStatement getCsStatement()
	{
		return this.csStatement;
	}

	public void setCsStatement(CsStatement csStatement)
	{
		this.csStatement = csStatement;
	}
}
