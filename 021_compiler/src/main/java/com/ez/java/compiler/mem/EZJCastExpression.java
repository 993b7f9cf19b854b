package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * A cast of one expression to a target type. The cast reports the target type as its own type, not
 * the operand's type.
 */
public class EZJCastExpression
	extends EZJExpression
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables ................................................................

	// Primitive type or reference param
	private EZJReference targetType = null;

	private EZJExpression expression = null;

//	Constructors ....................................................................

	/**
	 * Constructor
	 *
	 * @param repository
	 * @param file
	 */
	public EZJCastExpression(EZJRepository repository, EZJFile file)
	{
		super(repository, file);
	}

//	Accessor methods ................................................................
	/**
	 * Gets the targetType
	 *
	 * @return EZJReference
	 */
	public EZJReference getTargetType()
	{
		return this.targetType;
	}

	public void setTargetType(EZJReference targetType)
	{
		this.targetType = targetType;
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

	// 	Other methods ...................................................................
	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJExpression#getExpressionKind()
	 */
	@Override
	public EZJExpressionKind getExpressionKind()
	{
		return EZJExpressionKind.CAST;
	}
	
	/*
	 * @see EZJExpression#getType()
	 */
	@Override
	public EZJReference getType()
	{
		// The result type is the target type alone, so it is null until setTargetType is called.
		return this.targetType;
	}

	/**
	 * toString
	 *
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		// Prints "(type)operand". An unset target type or operand prints as "null".
		StringBuffer buffer = new StringBuffer();
		
		//	(targetType)
		buffer.append("(").append(this.targetType).append(")");
		
		//	expression
		buffer.append(this.expression);

		return buffer.toString();
	}
}
