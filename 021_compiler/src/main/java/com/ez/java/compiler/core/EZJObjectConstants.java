/*
 * Kinds of compiler object, with EZJ_UNDEFINED_EZJOBJECT as the default kind.
 */
package com.ez.java.compiler.core;

public enum EZJObjectConstants {
	
	EZJ_UNDEFINED_EZJOBJECT,
	
	EZJFILE,
	EZJMETADATA,
	EZJCOMMENT,
	EZJLABEL,
	EZJMODIFIERS,
	EZJEXPRESSION,
	EZJSTATEMENT,
	EZJREFERABLE,
	EZJCATCHBLOCK;

}
