package com.ez.java.compiler.mem;

/**
 * Names the construct a block body belongs to. EZJBlock.toString prints this name.
 */
public enum EZJBlockKind
{
	INSTANCE_INITIALIZER,
	STATIC_INITIALIZER,
	FUNCTION,					// a procedure, method, or constructor
	STATEMENT,
	CASE,
	SYNCHRONIZED,
	TRY,
	CATCH,
	FINALLY;
}
