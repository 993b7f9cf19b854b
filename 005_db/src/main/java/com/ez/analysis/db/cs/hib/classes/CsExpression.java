/*
 * Maps one expression row as a node in a tree, with a parent link, three operand links to other
 * expressions, and links to the owning statement and model. Each single link has a matching set of
 * expressions on the other side. The setters only assign fields and never update that other side,
 * so code that changes a link must change both sides itself. Equality is not overridden, so the
 * sets compare their members by identity.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for csexpression table.
 ***************************************************************************
 */
public class CsExpression implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	// <editor-fold defaultstate="collapsed" desc=" FIELDS ">

	private int id;
	/**
	 * The parent and the three operand slots are independent references and any of them may be
	 * null. Nothing here requires an operand to have this expression as its parent.
	 */
	private CsExpression csExpressionByExp2;
	private CsExpression csExpressionByExp3;
	private CsExpression csExpressionByParent;
	private CsExpression csExpressionByExp1;
	private CsStatement csStatement;
	private CsModel csModel;
	private Integer type;
	/**
	 * Each set starts as an empty LinkedHashSet with capacity 0, so it iterates in insertion order
	 * until a setter or the four-argument constructor replaces it.
	 */
	private Set<CsDetail> csDetails = new LinkedHashSet<CsDetail>(0);
	private Set<CsExpression> csExpressionsForExp1 = new LinkedHashSet<CsExpression>(0);
	private Set<CsExpression> csExpressionsForExp2 = new LinkedHashSet<CsExpression>(0);
	private Set<CsExpression> csExpressionsForParent = new LinkedHashSet<CsExpression>(0);
	private Set<CsExprStmt> csExprStmts = new LinkedHashSet<CsExprStmt>(0);
	private Set<CsExpression> csExpressionsForExp3 = new LinkedHashSet<CsExpression>(0);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" CONSTRUCTORS ">

	public CsExpression()
	{
	}

	/**
	 * Sets the parent link on this side only, so the caller must add this expression to the
	 * parent's children set if both sides are needed. The operand links stay null and id stays 0.
	 */
	public CsExpression(CsModel csModel, CsExpression parent, CsStatement csStatement, Integer type)
	{
		csExpressionByParent = parent;
		this.csStatement = csStatement;
		this.csModel = csModel;
		this.type = type;
		// Replaces the ordered set created by the field initialiser with a plain HashSet. Children
		// added to an expression built this way iterate in no fixed order, unlike those of an
		// expression built by the no-argument constructor.
		csExpressionsForParent = new HashSet<CsExpression>();
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" GETTERS / SETTERS ">
	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public CsExpression getCsExpressionByExp2()
	{
		return this.csExpressionByExp2;
	}

	public void setCsExpressionByExp2(CsExpression csExpressionByExp2)
	{
		this.csExpressionByExp2 = csExpressionByExp2;
	}

	public CsExpression getCsExpressionByExp3()
	{
		return this.csExpressionByExp3;
	}

	public void setCsExpressionByExp3(CsExpression csExpressionByExp3)
	{
		this.csExpressionByExp3 = csExpressionByExp3;
	}

	public CsExpression getCsExpressionByParent()
	{
		return this.csExpressionByParent;
	}

	public void setCsExpressionByParent(CsExpression csExpressionByParent)
	{
		this.csExpressionByParent = csExpressionByParent;
	}

	public CsExpression getCsExpressionByExp1()
	{
		return this.csExpressionByExp1;
	}

	public void setCsExpressionByExp1(CsExpression csExpressionByExp1)
	{
		this.csExpressionByExp1 = csExpressionByExp1;
	}

	public CsStatement getCsStatement()
	{
		return this.csStatement;
	}

	public void setCsStatement(CsStatement csStatement)
	{
		this.csStatement = csStatement;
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

	public Set<CsDetail> getCsDetails()
	{
		return this.csDetails;
	}

	public void setCsDetails(Set<CsDetail> csDetails)
	{
		this.csDetails = csDetails;
	}

	public Set<CsExpression> getCsExpressionsForExp1()
	{
		return this.csExpressionsForExp1;
	}

	public void setCsExpressionsForExp1(Set<CsExpression> csExpressionsForExp1)
	{
		this.csExpressionsForExp1 = csExpressionsForExp1;
	}

	public Set<CsExpression> getCsExpressionsForExp2()
	{
		return this.csExpressionsForExp2;
	}

	public void setCsExpressionsForExp2(Set<CsExpression> csExpressionsForExp2)
	{
		this.csExpressionsForExp2 = csExpressionsForExp2;
	}

	public Set<CsExpression> getCsExpressionsForParent()
	{
		return this.csExpressionsForParent;
	}

	/**
	 * Stores the caller's set itself rather than a copy, so later changes made through the
	 * caller's reference show up here as well.
	 */
	public void setCsExpressionsForParent(Set<CsExpression> csExpressionsForParent)
	{
		this.csExpressionsForParent = csExpressionsForParent;
	}

	public Set<CsExprStmt> getCsExprStmts()
	{
		return this.csExprStmts;
	}

	public void setCsExprStmts(Set<CsExprStmt> csExprStmts)
	{
		this.csExprStmts = csExprStmts;
	}

	public Set<CsExpression> getCsExpressionsForExp3()
	{
		return this.csExpressionsForExp3;
	}

	public void setCsExpressionsForExp3(Set<CsExpression> csExpressionsForExp3)
	{
		this.csExpressionsForExp3 = csExpressionsForExp3;
	}

	// </editor-fold>

}
