package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * Covers the for loop forms, and the constructor's kind is what getStatementKind returns. It is
 * also a scope, so variables declared in the init part belong here and not to the enclosing block.
 */
public class EZJForStatement
		extends EZJStatement
		implements EZJScope
{
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Returned unchanged by getStatementKind. toString still prints "<for:" whatever the kind is.
	 */
	private EZJStatementKind forKind;

	// initialize vars
	private EZJVariableList initVariables = new EZJVariableList();

	// control condition
	private EZJExpression expression = null;

	// initialize expressions
	private EZJStatementList initExpressions = new EZJStatementList();

	// update expressions
	private EZJStatementList updateExpressions = new EZJStatementList();

	// for body
	private EZJStatement statement;

	private EZJScope enclosingScope;

	/**
	 * Constructor
	 *
	 * @param repository
	 * @param enclosingScope
	 * @param forKind
	 * @param file
	 */
	public EZJForStatement(EZJRepository repository, EZJScope enclosingScope, EZJStatementKind forKind, EZJFile file)
	{
		super(repository, file);

		// Stored as given, null included. setEnclosingScope can replace it later.
		this.enclosingScope = enclosingScope;
		this.forKind = forKind;
	}

	//	Accessor methods ................................................................

	/**
	 * getInitVariables
	 *
	 * @return com.ez.java.compiler.mem.EZJVariableList
	 */
	public EZJVariableList getInitVariables()
	{
		return this.initVariables;
	}

	/**
	 * Sets the initialize variable list
	 *
	 * @param initVariables
	*/
	public void setInitVariables(EZJVariableList initVariables)
	{
		// Replaces the list object, so a list fetched earlier from getInitVariables is detached
		// from this statement.
		this.initVariables = initVariables;
	}

	/**
	 * getExpression
	 *
	 * @return com.ez.java.compiler.mem.EZJExpression
	 */
	public EZJExpression getExpression()
	{
		return this.expression;
	}

	/**
	 * Sets the expression
	 *
	 * @param expression
	 */
	public void setExpression(EZJExpression expression)
	{
		this.expression = expression;
	}

	/**
	 * getInitExpressions
	 *
	 * @return com.ez.java.compiler.mem.EZJStatementList
	 */
	public EZJStatementList getInitExpressions()
	{
		return this.initExpressions;
	}

	/**
	 * Sets the init expression list
	 *
	 * @param initExpressions
	 */
	public void setInitExpressions(EZJStatementList initExpressions)
	{
		this.initExpressions = initExpressions;
	}

	/**
	 * getUpdateExpressions
	 *
	 * @return com.ez.java.compiler.mem.EZJStatementList
	 */
	public EZJStatementList getUpdateExpressions()
	{
		return this.updateExpressions;
	}

	/**
	 * Sets the update expression list
	 *
	 * @param updateExpressions
	 */
	public void setUpdateExpressions(EZJStatementList updateExpressions)
	{
		this.updateExpressions = updateExpressions;
	}

	/**
	 * getStatement
	 *
	 * @return com.ez.java.compiler.mem.EZJStatement
	 */
	public EZJStatement getStatement()
	{
		return this.statement;
	}

	/**
	 * Set the statement
	 *
	 * @param statement
	 */
	public void setStatement(EZJStatement statement)
	{
		this.statement = statement;
	}

	/**
	 * Sets the enclosingScope
	 *
	 * @param scope
	 */
	public void setEnclosingScope(EZJScope scope)
	{
		this.enclosingScope = scope;
	}

	// 	Other methods ...................................................................
	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJStatement#getStatementKind()
	 */
	@Override
	public EZJStatementKind getStatementKind()
	{
		return this.forKind;
	}

	/*
	 * @see EZJScope#getScopeKind()
	 */
	@Override
	public EZJScopeKind getScopeKind()
	{
		// Reports itself as a STATEMENT scope. A body that is an EZJBlock reports BLOCK as its own
		// separate scope.
		return EZJScopeKind.STATEMENT;
	}

	/*
	 * @see EZJScope#getEnclosingScope()
	 */
	@Override
	public EZJScope getEnclosingScope()
	{
		return this.enclosingScope;
	}

	/**
	 * toString
	 *
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		//	<for:
		buffer.append("<for:");

		//	initExp=initExp
		if (!this.initExpressions.isEmpty()) {
			// No separator is written after "<for:" or between init expressions and init
			// variables. If both are present, their text runs together.
			buffer.append("initExp=").append(this.initExpressions);
		}

		//	initVars=initVar
		if (!this.initVariables.isEmpty()) {
			buffer.append("initVars=").append(this.initVariables);
		}

		//	exp=exp
		if (null != this.expression) {
			// Each later part carries a leading comma. So with no init part the output starts
			// "<for:,exp=...".
			buffer.append(",").append("exp=").append(this.expression);
		}

		//	upd=update
		if (!this.updateExpressions.isEmpty()) {
			buffer.append(",").append("upd=").append(this.updateExpressions);
		}


		//	stmt=stmt
		buffer.append(",").append("stmt=").append(this.statement);

		//	>
		buffer.append(">");

		return buffer.toString();
	}
}
