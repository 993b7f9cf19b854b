/*
 * Wraps a single expression so it can stand where a statement is expected, such as in a block's
 * statement list. The kind is always EXPRESSION, and printing defers to the wrapped expression.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

public class EZJExpressionStatement
	extends EZJStatement
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	//	Member variables ................................................................
	private EZJExpression expression = null;

	//	Constructors ....................................................................

	/**
	 * Constructor
	 *
	 * @param repository
	 * @param file
	 */
	public EZJExpressionStatement(EZJRepository repository, EZJFile file)
	{
		// The expression is not passed here; it stays null until setExpression is called.
		super(repository, file);
	}

	//	Accessor methods ................................................................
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

	//	Other methods ...................................................................
	/*
	 * @see EZJStatement#getStatementKind()
	 */
	@Override
	public EZJStatementKind getStatementKind()
	{
		// Constant whatever the wrapped expression's own kind is; read
		// getExpression().getExpressionKind() for that.
		return EZJStatementKind.EXPRESSION;
	}

	/**
	 * toString
	 *
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		// Prints exactly the expression's own text, or "null" when none was set, with no
		// surrounding markup.
		StringBuffer buffer = new StringBuffer();
		
		//	expression
		buffer.append(this.expression);

		return buffer.toString();
	}
}
