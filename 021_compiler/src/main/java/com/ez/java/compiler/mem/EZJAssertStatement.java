/*
 * Holds the two expressions of an assert statement and prints them as a labelled block.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * <p>The <code>EZJAssertStatement</code> represents an assert statement.</p>
 */
public class EZJAssertStatement extends EZJStatement {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Both stay null until their setters run; toString then prints null for an unset one.
	 */
	private EZJExpression left = null;
	private EZJExpression right = null;

	public EZJAssertStatement(EZJRepository repository, EZJFile file) {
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

	@Override
	public EZJStatementKind getStatementKind() {
		return EZJStatementKind.ASSERT;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Output is labelled by position: left appears as Expression1 and right as Expression2,
		// each on its own line inside angle brackets.
		buffer.append("\n<AssertStatement:\n");
		buffer.append("Expression1=").append(left).append(",\n");
		buffer.append("Expression2=").append(right).append(",\n");
		buffer.append(">\n");
		return buffer.toString();
	}
}
