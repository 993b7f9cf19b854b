package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * <p>The <code>EZJBinaryExpression</code> represents a binary expression.</p>
 */
public class EZJBinaryExpression extends EZJExpression {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private EZJExpression left = null;
	private EZJExpression right = null;
	private EZJBinaryOperator operator;

	public EZJBinaryExpression(EZJRepository repository, EZJFile file) {
		super(repository, file);
	}

	public EZJExpression getLeft() {
		return left;
	}

	public void setLeft(EZJExpression left) {
		this.left = left;
	}

	public EZJExpression getRight() {
		return right;
	}

	public void setRight(EZJExpression right) {
		this.right = right;
	}

	public EZJBinaryOperator getOperator() {
		return operator;
	}

	public void setOperator(EZJBinaryOperator operator) {
		this.operator = operator;
	}

	@Override
	public EZJExpressionKind getExpressionKind() {
		return EZJExpressionKind.BINARY;
	}

	@Override
	public EZJReference getType() {
		// The operator decides the type; those that pass a type through take the right operand's,
		// so operator and right must be set before this is called.
		return operator.getType(right);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("left={").append(left).append("},");
		// The operator must be set before printing because its name is read directly, while null
		// operands print as "null".
		buffer.append("op=").append(operator.name()).append(",");
		buffer.append("right={").append(right).append("}");
		return buffer.toString();
	}
}
