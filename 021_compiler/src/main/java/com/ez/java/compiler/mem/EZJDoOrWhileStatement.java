/*
 * Represents a condition-controlled loop in the in-memory model, holding the condition expression
 * and a single body statement. One class covers both the do and while forms, and within this class
 * they are told apart only by the statement kind fixed at construction.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

public class EZJDoOrWhileStatement
	extends EZJStatement
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Returned as-is by getStatementKind; no setter exists, so it cannot change after
	 * construction.
	 */
	private EZJStatementKind statementKind;

	/**
	 * Loop condition; null until setExpression is called.
	 */
	private EZJExpression expression;
	
	/**
	 * Loop body, which may itself be a block or any other statement node.
	 */
	private EZJStatement statement;

	/**
	 * Constructor
	 *
	 * @param repository
	 * @param statementKind
	 * @param file
	 */
	public EZJDoOrWhileStatement(EZJRepository repository, EZJStatementKind statementKind, EZJFile file)
	{
		super(repository, file);
		
		// The kind is stored without checking that it names a loop.
		this.statementKind = statementKind;
	}

//	Accessor methods ................................................................
	/**
	 * Gets the expression
	 * @return EZJExpression
	 */
	public EZJExpression getExpression()
	{
		return this.expression;
	}

	/**
	 * Sets the expression
	 * @param expression
	 */
	public void setExpression(EZJExpression expression)
	{
		this.expression = expression;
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

	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJStatement#getStatementKind()
	 */
	@Override
	public EZJStatementKind getStatementKind()
	{
		return this.statementKind;
	}

	/**
	 * toString
	 *
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		// Both parts print even when unset, so a fresh loop of a kind named WHILE shows
		// "<while:Exp=null,Stmt=null>".
		StringBuffer buffer = new StringBuffer();

		//	<kind:
		buffer.append("<").append(this.statementKind.name().toLowerCase()).append(":");

		//	Exp=
		buffer.append("Exp=").append(this.expression).append(",");

		//	Stmt=
		buffer.append("Stmt=").append(this.statement);

		//	>
		buffer.append(">");

		return buffer.toString();
	}
}
