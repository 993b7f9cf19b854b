package com.ez.java.compiler.mem;

/**
 * This enum represents the different places where a EZJVariable can be
 * declared.
 * 
 */
public enum EZJVariableKind {

	/**
	 * Chosen per declaration site: parameter, field or local variable.
	 */
	FORMAL_PARAMETER, FIELD, LOCAL_VARIABLE
}
