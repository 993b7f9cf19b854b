/*
 * Lists the binary and compound assignment operators and gives each one a rule for the type of the
 * expression it forms. The rule takes one operand expression, which EZJBinaryExpression supplies
 * as its right operand.
 */
package com.ez.java.compiler.mem;

/**
 * <p>The <code>EZJBinaryOperator</code> represents the different kinds of
 * binary operator</p>
 */
public enum EZJBinaryOperator {
	/**
	 * Arithmetic operators return the operand's own type reference, so the result is whatever the
	 * right operand reports; the argument must not be null.
	 */
	ADD {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	SUBTRACT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	MULTIPLY {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	DIVIDE {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	MODULUS {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	/**
	 * AND, OR, the comparisons and the equality operators ignore the argument and build a fresh
	 * reference from three null arguments. Each call therefore yields a distinct object, and a
	 * null operand is tolerated here.
	 */
	AND {
		@Override
		EZJReference getType(EZJExpression expression) {
			return new EZJReference(null, null, null);
		}
	},
	OR {
		@Override
		EZJReference getType(EZJExpression expression) {
			return new EZJReference(null, null, null);
		}
	},
	GREATER_THAN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return new EZJReference(null, null, null);
		}
	},
	GREATER_OR_EQUAL {
		@Override
		EZJReference getType(EZJExpression expression) {
			return new EZJReference(null, null, null);
		}
	},
	LESS_THAN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return new EZJReference(null, null, null);
		}
	},
	LESS_OR_EQUAL {
		@Override
		EZJReference getType(EZJExpression expression) {
			return new EZJReference(null, null, null);
		}
	},
	EQUAL {
		@Override
		EZJReference getType(EZJExpression expression) {
			return new EZJReference(null, null, null);
		}
	},
	NOT_EQUAL {
		@Override
		EZJReference getType(EZJExpression expression) {
			return new EZJReference(null, null, null);
		}
	},
	/**
	 * Shifts take the operand's type the same way, as do LOGICAL_OR, LOGICAL_AND and XOR below.
	 */
	LEFT_SHIFT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	RIGHT_SHIFT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	UNSIGNED_RIGHT_SHIFT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	LOGICAL_OR {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	LOGICAL_AND {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	XOR {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	/**
	 * Plain and compound assignments all report the operand's type, so the assigned value's type
	 * becomes the expression's type.
	 */
	ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	ADD_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	SUBTRACT_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	MULTIPLY_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	DIVIDE_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	MODULUS_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	LOGICAL_OR_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	LOGICAL_AND_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	XOR_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	LEFT_SHIFT_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	RIGHT_SHIFT_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	},
	UNSIGNED_RIGHT_SHIFT_ASSIGN {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}		
	};

	/**
	 * Package-private and abstract, so every constant must supply its own rule and only code in
	 * this package can call it; a new operator added without a body will not compile.
	 */
	abstract EZJReference getType(EZJExpression expression);
}
