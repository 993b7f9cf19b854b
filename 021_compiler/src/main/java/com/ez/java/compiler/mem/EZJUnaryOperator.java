/*
 * Lists the unary operators, and each constant supplies its own rule for the type of the
 * expression it forms. Every constant except NOT returns the operand's type unchanged.
 */
package com.ez.java.compiler.mem;

/**
 * This enum represents the different unary operators used by EZJ.
 * 
 */
public enum EZJUnaryOperator {

	NOT {
		@Override
		EZJReference getType(EZJExpression expression) {
			// NOT never reads its operand and returns a new reference built from three null
			// arguments.
			return new EZJReference(null, null, null);
		}
	},
	PLUS {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	MINUS {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	PRE_INCREMENT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	PRE_DECREMENT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	POST_INCREMENT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	POST_DECREMENT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	},
	COMPLEMENT {
		@Override
		EZJReference getType(EZJExpression expression) {
			return expression.getType();
		}
	};

	/**
	 * This method is package-private, so only code in this package, such as the unary expression's
	 * getType, can call it.
	 */
	abstract EZJReference getType(EZJExpression expression);
}
