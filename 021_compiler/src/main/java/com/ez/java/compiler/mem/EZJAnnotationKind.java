package com.ez.java.compiler.mem;

/**
 * <p>The <code>EZJAnnotationKind</code> represents the different kinds of
 * annotations</p>
 */
public enum EZJAnnotationKind {
	/**
	 * The kind is fixed at construction of an EZJAnnotation and printed there in lower case.
	 */
	NORMAL,
	MARKER,
	SINGLE;
}
