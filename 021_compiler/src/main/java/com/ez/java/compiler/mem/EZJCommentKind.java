package com.ez.java.compiler.mem;

/**
 * The form of a comment: single-line, multi-line, or javadoc.
 */
public enum EZJCommentKind
{
	SINGLE,			// single line comment
	MULTI,			// multiple line comment
	FORMAL;			// javadoc comment
}
