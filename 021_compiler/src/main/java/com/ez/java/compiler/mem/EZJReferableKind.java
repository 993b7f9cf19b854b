package com.ez.java.compiler.mem;

/**
 * This enum represents the kinds of <code>EZJReferable</code>.
 */
public enum EZJReferableKind {
	PRIMITIVE,
	CLASS,
	INTERFACE,
	ENUM,
	ENUM_CONSTANT,
	ANNOTATION_TYPE,
	TYPE_VARIABLE,
	WILDCARD,
	NULL_TYPE,
	FUNCTION,
	VARIABLE,
	PACKAGE,
	ANONYMOUS,
	BINARY_ELEMENT;
	
 
	/**
	 * Determines if the element in question is a structure.
	 *
	 * @return True if this kind is one of the structure kinds; otherwise false
	 */
	public boolean isStructure() {
		// Enum constants and anonymous classes count as structures. Primitives, type variables,
		// wildcards, the null type, functions, variables, packages and binary elements do not.
		switch (this) {
			case CLASS: {
				return true;
			}
			case INTERFACE: {
				return true;
			}
			case ENUM: {
				return true;
			}
			case ENUM_CONSTANT: {
				return true;
			}
			case ANNOTATION_TYPE: {
				return true;
			}
			case ANONYMOUS: {
				return true;
			}
			default: {
				return false;
			}
		}
	}
}
