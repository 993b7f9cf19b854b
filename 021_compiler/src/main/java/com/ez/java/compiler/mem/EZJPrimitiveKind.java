package com.ez.java.compiler.mem;

/**
 * This enum represents the primitive types Java supports.
 */
public enum EZJPrimitiveKind {
	/**
	 * Lowercased, these constant names are the keywords returned by EZJPrimitive.getName().
	 */
	VOID,
	BOOLEAN,
	CHAR,
	BYTE,
	SHORT,
	INT,
	LONG,
	FLOAT,
	DOUBLE
}
