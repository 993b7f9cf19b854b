package com.ez.java.compiler.mem;

/**
 * This enum represents the different kinds of types on which EZJReferable can be specialized.
 * 
 */
public enum EZJTypeKind {

	PRIMITIVE, CLASS, INTERFACE, ENUM, ENUM_CONSTANT, ANNOTATION_TYPE, TYPE_VARIABLE, WILDCARD, UNKNOWN, ANONYMOUS, NULL_TYPE;

	/**
	 * True only for the six kinds listed below; PRIMITIVE, TYPE_VARIABLE, WILDCARD, UNKNOWN and
	 * NULL_TYPE return false.
	 */
	public boolean isStructure() {
		switch (this) {
		case CLASS:
		case INTERFACE:
		case ENUM:
		case ENUM_CONSTANT:
		case ANNOTATION_TYPE:
		case ANONYMOUS:
			return true;
		default:
			return false;
		}
	}
}
