package com.ez.java.compiler.mem;

/**
 * Defines the different kinds of literals that are being recognized by
 * this enumeration. The different kinds map directly to the kinds of
 * expressions that can be directly represented by literal text.
 */
public enum EZJLiteralKind {
	/** Represents an integer literal expression. */
	INTEGER,
	/** Represents a floating point literal expression. */
	FLOATING_POINT,
	/** Represents a boolean literal expression. */
	BOOLEAN,
	/** Represents a character literal expression. */
	CHARACTER,
	/** Represents a string literal expression. */
	STRING,
	/** Represents a <em>null</em> type value literal expression. */
	NULL,
};
