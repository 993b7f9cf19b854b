/*
 * Represents indexing into an array: a receiver expression and a single index expression, reported
 * with the receiver's type and printed as receiver[index].
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * <p>The <code>EZJArrayAccessExpression</code> represents an array access
 * expression.</p>
 */
public class EZJArrayAccessExpression extends EZJExpression {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private EZJExpression receiver = null;

	private EZJExpression dimExpression = null;

	public EZJArrayAccessExpression(EZJRepository repository, EZJFile file) {
		super(repository, file);
	}

	public EZJExpression getReceiver() {
		return receiver;
	}

	public void setReceiver(EZJExpression receiver) {
		this.receiver = receiver;
	}

	public EZJExpression getDimExpression() {
		return dimExpression;
	}

	public void setDimExpression(EZJExpression dimExpression) {
		this.dimExpression = dimExpression;
	}

	@Override
	public EZJExpressionKind getExpressionKind() {
		return EZJExpressionKind.ARRAY_ACCESS;
	}

	@Override
	public EZJReference getType() {
		// Delegates to the receiver, so the receiver must be set before this is called or a
		// NullPointerException follows, even though toString accepts a null receiver.
		return receiver.getType();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (receiver != null) {
			buffer.append(receiver);
		}
		// A missing index is still bracketed and prints as [null], since StringBuffer appends a
		// null object as that text.
		buffer.append("[").append(dimExpression).append("]");
		return buffer.toString();
	}
}
