package com.ez.java.compiler.mem;

/**
 * The kind reported by each expression class. For example, EZJCastExpression reports CAST and
 * EZJConditionalExpression reports CONDITIONAL.
 */
public enum EZJExpressionKind
{
	ANNOTATION,					// annotation
	ALLOCATION,					// new class or array
	ARRAY_ACCESS,				// array[subscript1(, subscript2)]
	ARRAY_INITIALIZER,			// {expr list}
	BINARY,						// e.g. pre or postfix, arithmetic, shift, relational, and conditional
	CAST,						// cast
	CONDITIONAL,				// conditionalOr-or-Default: op1 ? op2 : op3
	INSTANCE_OF,				// instance-of
	LITERAL,					// literal
	REFERENCE,					// ref.x; m(.), target.m(.)
	UNARY						// unary expressions
}
