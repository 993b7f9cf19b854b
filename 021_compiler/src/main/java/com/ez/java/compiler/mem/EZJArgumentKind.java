package com.ez.java.compiler.mem;

/**
 * <p>The <code>EZJArgumentKind</code> represents the different kinds of
 * arguments</p>
 */
public enum EZJArgumentKind {
	/**
	 * Reordering these constants changes their ordinal values and compareTo results.
	 */
	TYPE,
	TYPE_VARIABLE,
	WILDCARD;
}
