package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * Provides an in-memory model of a conditional <em>if</em> statement. The
 * statement may describe a conditional statement that has a <em>then</em>
 * or <em>else</em> statement or both or none. That is to say, if there is
 * just a condition, then a question should be raised about the validity
 * of the code without just an evaluation within the conditional statement.
 */
public class EZJIfStatement
		extends EZJStatement {
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example\n5737-B16\n" +
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users " +
		"Restricted Rights - Use, duplication or disclosure\nrestricted " +
		"by GSA ADP Schedule Contract with Example Corp.\n\n";

	  /** The expression that defines the condition of the if statement. */
	  private EZJExpression expression = null;
	  
	  /**
	   * The <em>then</em> statement part of the if statement. This is a
	   * statement that can be a full block statement itself.
	   */
	  private EZJStatement thenStatement = null;
	  
	  /**
	   * The <em>else</em> statement part of the if statement. This is a
	   * statement that can be a full block statement itself.
	   */
	  private EZJStatement elseStatement = null;
	  
	/**
	 * Creates a conditional <em>if</em> based statement. Only the host
	 * file for the statement is needed by this constructor.
	 * 
	 * @param repository Repository where statement is being built.
	 * @param file The host file for this conditional statement.
	 */
	public EZJIfStatement(
		EZJRepository repository,
		EZJFile file
		) {
		// The condition, then part and else part all start out null and are filled in later
		// through their setters.
		super(repository,file);
	}
	
	/**
	 * Retrieves the conditional expression for the statement.
	 * 
	 * @return The conditional expression part of the statement.
	 */
	public EZJExpression getExpression() {
		return expression;
	}
	
	/**
	 * Sets the conditional expression for the statement.
	 * 
	 * @param expression The expression to set as part of the <em>if</em>
	 *                   statement.
	 */
	public void setExpression( EZJExpression expression ) {
		this.expression = expression;
	}
	
	/**
	 * Retrieves the <em>then</em> statement associated with this
	 * conditional <em>if</em> statement. If this is <code>null</code>,
	 * then there is no <em>then</em> part.
	 * 
	 * @return The then part of the <em>if</em> statement.
	 */
	public EZJStatement getThen() {
		return thenStatement;
	}
	
	/**
	 * Sets the <em>then</em> statement associated with the <em>if</em>
	 * statement.
	 * 
	 * @param thenStatement The then part of the <em>if</em> statement.
	 */
	public void setThen( EZJStatement thenStatement ) {
		// Passing null removes the then part; toString then omits it.
		this.thenStatement = thenStatement;
	}

	/**
	 * Retrieves the <em>else</em> statement associated with this
	 * conditional <em>if</em> statement. If this is <code>null</code>,
	 * then there is no <em>else</em> part.
	 * 
	 * @return The else part of the <em>if</em> statement.
	 */
	public EZJStatement getElse() {
		return elseStatement;
	}
	
	/**
	 * Sets the <em>else</em> statement associated with the <em>if</em>
	 * statement.
	 * 
	 * @param elseStatement The else part of the <em>if</em> statement.
	 */
	public void setElse( EZJStatement elseStatement ) {
		// Passing null removes the else part; toString then omits it.
		this.elseStatement = elseStatement;
	}
	
	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJStatement#getStatementKind()
	 */
	@Override
	public EZJStatementKind getStatementKind() {
	    // Always IF, whether or not the then or else parts are present.
	    return EZJStatementKind.IF;
	}

	/**
	 * Retrieves a formatted string representation of the internally
	 * held information.
	 * 
	 * @return A formatted representation of the information locally held.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		
		buffer.append("<If:");
		// The condition is always printed, as "null" if it was never set, and is always followed
		// by a comma.
		buffer.append("Cond=").append(expression).append(",");
		// The then part is left out entirely when absent, with no placeholder.
		if (null != thenStatement)
			buffer.append("Then=").append(thenStatement);
		// The else part brings its own leading comma. With no then part the output shows two
		// commas in a row, for example "<If:Cond=c,,Else=s>".
		if (null != elseStatement)
			buffer.append(",").append("Else=").append(elseStatement);
		buffer.append(">");
		
		return buffer.toString();
	}
}
