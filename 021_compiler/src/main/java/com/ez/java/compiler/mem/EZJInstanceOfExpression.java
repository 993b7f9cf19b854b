package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * Provides a representation of an expression that determines if an
 * expression is an instance of a specified type. No evaluation of the
 * expression can be performed in source code space and only the types
 * of the expression and specified instance type can be matched at
 * compile-time.
 */
public class EZJInstanceOfExpression
	extends EZJExpression {
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example\n5737-B16\n" +
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users " +
		"Restricted Rights - Use, duplication or disclosure\nrestricted " +
		"by GSA ADP Schedule Contract with Example Corp.\n\n";

	  /**
	   * Static instance of the type used represent a <em>boolean</em> type
	   * that is returned by the expression. Only one is ever needed.
	   */
	  private static final EZJReference BOOLEAN_TYPE =
		  new EZJReference(null,null,null);
	  static {
		  // Runs once at class load, so every instanceof expression shares this one boolean type
		  // reference. The reference is built with null constructor arguments and is not tied to
		  // any repository or file.
		  BOOLEAN_TYPE.setReferable(new EZJPrimitive(EZJPrimitiveKind.BOOLEAN));
	  }
	  
	  /**
	   * The expression that is being checked to determine if it is an
	   * instance of a specified object.
	   */
	  private EZJExpression expression;
	  
	  /**
	   * Class is used to check if the expression is considered to be an
	   * object of the specified type.
	   */
	  private EZJReference type;
	  
	/**
	 * Creates an <em>instanceof</em> based expression. Only the
	 * host file for the expression is needed by this constructor.
	 * 
	 * @param repository Repository where expression is being built.
	 * @param exceptionCandidate The host file for this expression.
	 */
	public EZJInstanceOfExpression(
		EZJRepository repository,
		EZJFile exceptionCandidate
		) {
		// The tested expression and the instance type both start out null until their setters are
		// called.
		super(repository,exceptionCandidate);
	}

	/**
	 * Retrieves the expression whose value needs to be tested to determine
	 * if it is an instance of the specified type.
	 * 
	 * @return The original expression to test.
	 */
	public EZJExpression getExpression() {
		return expression;
	}

	/**
	 * Sets the expression that is tested to determine if it is an
	 * instance of the specified type.
	 * 
	 * @param expression The expression to test if it is an instance
	 *                   of the type.
	 */
	public void setExpression( EZJExpression expression ) {
		this.expression = expression;
	}

	/**
	 * Retrieves the type that is used to check if the expression is
	 * an instance of the specified type.
	 * 
	 * @return The type object to check if the expression is an
	 *         instance of.
	 */
	public EZJReference getInstanceType() {
		return type;
	}
	
	/**
	 * Changes the type that the expression is checked against.
	 * 
	 * @param type The type to test if the expression is an instance of.
	 */
	public void setInstanceType( EZJReference type ) {
		this.type = type;
	}
	
	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJExpression#getExpressionKind()
	 */
	@Override
	public EZJExpressionKind getExpressionKind() {
		// The kind is fixed; the result type is always the shared boolean reference, whatever the
		// operands are.
		return EZJExpressionKind.INSTANCE_OF;
	}
	
	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJExpression#getType()
	 */
	@Override
	public EZJReference getType() {
		/* Only one boolean. */
		return BOOLEAN_TYPE;
	}

	/**
	 * Formats a string representation of the instance test expression.
	 * 
	 * @return The formatted string representing the expression.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		// Unset parts print as "null". An expression x tested against String gives "x instanceof
		// String".
		buffer.append(expression);
		buffer.append(" instanceof ");
		buffer.append(type);
		
		return buffer.toString();
	}
}
