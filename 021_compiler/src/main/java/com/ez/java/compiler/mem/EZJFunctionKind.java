package com.ez.java.compiler.mem;

/**
 * Defines the different kinds of functions that are recognized by this
 * version of the parser.  The kind of function necessarily affects the
 * legality of the function when parsed.
 */
public enum EZJFunctionKind {
	/** 
	 * Class constructor. They are not initializers. They have separate
	 * handling rules from initializers.
	 */
	CONSTRUCTOR,
	/** 
	 * Abstract function: (aka. Interface, Pure Virtual). It has no body
	 * statements. The absence of body allows for it to be abstract.
	 */
	ABSTRACT_METHOD,  
	/** Concrete function. It has a body of statements associated to it. */
	METHOD,
	/** Annotation  function. It has restricted method attributes. */
	ANNOTATION_ELEMENT,
};
