/*
 * Models an object or array creation expression as plain data: an optional receiver, the
 * referenced type, explicit dimension expressions, a total dimension count and an optional
 * initializer. toString reassembles these into source-like text, and getType reports the
 * referenced type.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * <p>The <code>EZJAllocationExpression</code> represents an allocation expression.</p>
 */
public class EZJAllocationExpression extends EZJExpression {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private EZJExpression receiver = null;

	private EZJReference reference = null;
	
	/**
	 * Starts as an empty list rather than null, so toString can call isEmpty and size without a
	 * null check; passing null to the setter would break that.
	 */
	private EZJExpressionList dimExpressions = new EZJExpressionList();

	/**
	 * Total count of array dimensions, including those given by dimExpressions; toString prints
	 * the difference as empty bracket pairs.
	 */
	private int dimensions = 0;

	private EZJArrayInitializer arrayInitializer = null;

	public EZJAllocationExpression(EZJRepository repository, EZJFile file) {
		super(repository, file);
	}

	public EZJExpression getReceiver() {
		return receiver;
	}

	public void setReceiver(EZJExpression receiver) {
		this.receiver = receiver;
	}

	public EZJReference getReference() {
		return reference;
	}

	public void setReference(EZJReference reference) {
		this.reference = reference;
	}

	public EZJExpressionList getDimExpressions() {
		return dimExpressions;
	}

	public void setDimExpressions(EZJExpressionList dimExpressions) {
		this.dimExpressions = dimExpressions;
	}

	public int getDimensions() {
		return dimensions;
	}

	public void setDimensions(int dimensions) {
		this.dimensions = dimensions;
	}

	public EZJArrayInitializer getArrayInitializer() {
		return arrayInitializer;
	}

	public void setArrayInitializer(EZJArrayInitializer arrayInitializer) {
		this.arrayInitializer = arrayInitializer;
	}

	@Override
	public EZJExpressionKind getExpressionKind() {
		return EZJExpressionKind.ALLOCATION;
	}

	@Override
	public EZJReference getType() {
		// Returns the reference unchanged, so the dimension count does not change the result.
		return reference;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (receiver != null) {
			buffer.append(receiver).append(".");
		}
		buffer.append("new ");
		buffer.append(reference);
		if (!dimExpressions.isEmpty()) {
			for (EZJExpression expression: dimExpressions.get()) {
				buffer.append("[").append(expression).append("]");
			}
		}
		// Unsized dimensions are the total minus the sized ones: dimensions 3 with expressions a
		// and b gives one extra pair, new T[a][b][]; a zero or negative difference adds nothing.
		int dim = dimensions - dimExpressions.size();
		for (int cnt = 0; dim > cnt; cnt++) {
			buffer.append("[]");
		}
		if (arrayInitializer != null) {
			buffer.append("{").append(arrayInitializer).append("}");
		}
		return buffer.toString();
	}
}
