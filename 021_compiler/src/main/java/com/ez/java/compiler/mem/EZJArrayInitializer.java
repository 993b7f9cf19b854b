/*
 * Collects the element expressions of a brace-delimited array initializer in order, and reports
 * one shared type whose referable is a VOID primitive.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The <code>EZJArrayInitializer</code> represents an array initializer.</p>
 */
public class EZJArrayInitializer extends EZJExpression {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Built once when the class loads, with null constructor arguments; the static block below
	 * attaches the VOID primitive, so every instance returns this same object from getType.
	 */
	private static final EZJReference TYPE = new EZJReference(null, null, null);

	static {
		TYPE.setReferable(new EZJPrimitive(EZJPrimitiveKind.VOID));
	}

	private List<EZJExpression> initializers = new ArrayList<>();

	public EZJArrayInitializer(EZJRepository repository, EZJFile file) {
		super(repository, file);
	}

	@Override
	public EZJExpressionKind getExpressionKind() {
		return EZJExpressionKind.ARRAY_INITIALIZER;
	}

	@Override
	public EZJReference getType() {
		return TYPE;
	}

	public void add(EZJExpression initializer) {
		initializers.add(initializer);
	}

	/**
	 * Returns the live list, so a caller's changes affect this initializer, whereas
	 * setInitializers stores a copy of what it is given.
	 */
	public List<EZJExpression> getInitializers() {
		return initializers;
	}

	public void setInitializers(List<EZJExpression> initializers) {
		this.initializers = new ArrayList<>(initializers);
	}

	public boolean isEmpty() {
		return initializers.isEmpty();
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(initializers);
		return buffer.toString();
	}
}
