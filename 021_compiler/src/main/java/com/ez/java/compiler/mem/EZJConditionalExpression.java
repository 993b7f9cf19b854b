package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * The ternary form condition ? trueResult : falseResult. All three parts start null and are set
 * after construction.
 */
public class EZJConditionalExpression
	extends EZJExpression
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables ................................................................

	// e.g. conditionalOr-or-Default: op1 ? op2 : op3
	private EZJExpression condition;
	
	private EZJExpression trueResult;
	
	private EZJExpression falseResult;

	//	Constructors ....................................................................

	/**
	 * Constructor
	 *
	 * @param repository
	 * @param file
	 */
	public EZJConditionalExpression(EZJRepository repository, EZJFile file)
	{
		super(repository, file);
	}

	//	Accessor methods ................................................................
	/**
	 * Gets the condition
	 * @return EZJExpression
	 */
	public EZJExpression getCondition()
	{
		return this.condition;
	}
	
	/**
	 * Sets the condition
	 * @param operator
	 */
	public void setCondition(EZJExpression operator)
	{
		this.condition = operator;
	}
	
	/**
	 * Gets the trueResult
	 *
	 * @return EZJExpression
	 */
	public EZJExpression getTrueResult()
	{
		return this.trueResult;
	}
	
	/**
	 * Sets the trueResult
	 * @param operator
	 */
	public void setTrueResult(EZJExpression operator)
	{
		this.trueResult = operator;
	}
	
	/**
	 * Gets the falseResult
	 *
	 * @return EZJExpression
	 */
	public EZJExpression getFalseResult()
	{
		return this.falseResult;
	}
	
	/**
	 * Sets the falseResult
	 * @param operator
	 */
	public void setFalseResult(EZJExpression operator)
	{
		this.falseResult = operator;
	}
	
	// 	Other methods ...................................................................
	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJExpression#getExpressionKind()
	 */
	@Override
	public EZJExpressionKind getExpressionKind()
	{
		return EZJExpressionKind.CONDITIONAL;
	}
	
	/*
	 * @see EZJExpression#getType
	 */
	@Override
	public EZJReference getType()
	{
		// The type comes from the true branch only; the false branch is never consulted.
		// trueResult must be set before this is called.
		return this.trueResult.getType();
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

		//	cond={cond},true={true},false={false}
		buffer.append("cond={").append(this.condition).append("},");
		buffer.append("true={").append(this.trueResult).append("},");
		buffer.append("false={").append(this.falseResult).append("}");

		return buffer.toString();
	}
}
