/*
 * Holds a unary operation as an operator plus one operand expression, both set after construction
 * through setters. The expression's type is not stored; getType asks the operator to derive it
 * from the operand each time.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * This class represents an expression like +(1L) or +a.
 * 
 */
public class EZJUnaryExpression extends EZJExpression {

	/**
	 * Constructor.
	 * 
	 * @param repo
	 * @param file
	 */
	public EZJUnaryExpression(EZJRepository repo, EZJFile file) {
		super(repo, file);
	}

	/**
	 * Get the operator
	 * 
	 * @return
	 */
	public EZJUnaryOperator getOperator() {
		return operator;
	}

	/**
	 * Set the operator.
	 * 
	 * @param operator
	 */
	public void setOperator(final EZJUnaryOperator operator) {
		this.operator = operator;
	}

	/**
	 * Get the expression.
	 * 
	 * @return
	 */
	public EZJExpression getExpression() {
		return expression;
	}

	/**
	 * Set the expression.
	 * 
	 * @param expression
	 */
	public void setExpression(final EZJExpression expression) {
		this.expression = expression;
	}

	@Override
	public EZJExpressionKind getExpressionKind() {
		return EZJExpressionKind.UNARY;
	}

	@Override
	public EZJReference getType() {
		// The operator must be set before this call because it is dereferenced directly; for MINUS
		// the result is the operand's own type.
		return operator.getType(expression);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The text form is the operator's enum name, a comma, then the operand's text, for example
		// MINUS followed by a comma and the operand.
		buffer.append(operator).append(",");
		buffer.append(expression);
		return buffer.toString();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// ...members
	// ///////////////////////////////////////////////////////////////////////////////////

	private EZJUnaryOperator operator;
	private EZJExpression expression;
	
	public final static String COPYRIGHT = "\n\n" + //
			"Licensed Materials - Property of Sample Vendor\n" + //
			"5737-B16\n" + //
			"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
			"restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

}
