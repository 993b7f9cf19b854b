package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * Provides an in-memory model of a <em>labeled</em> statement that has a
 * statement within the label statement that is branched to when invoked.
 * The resolved target statement could be a block statement that contains
 * any number of statements.
 */
public class EZJLabeledStatement
		extends EZJStatement {
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example\n5737-B16\n" +
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users " +
		"Restricted Rights - Use, duplication or disclosure\nrestricted " +
		"by GSA ADP Schedule Contract with Example Corp.\n\n";

	  /** The label that identifies this labeled statement. */
	  private EZJLabel label;
	  
	  /**
	   * The statement that is referenced when the label is invoked. The
	   * statement can be a block statement itself.
	   */
	  private EZJStatement statement = null;
	  
	  /** The enclosing scope of this labeled statement. */
	  private EZJScope enclosingScope;

	/**
	 * Creates a labeled statement object within the specified enclosing
	 * scope and labeled by the label name.
	 * 
	 * @param repository The repository where the label is created.
	 * @param enclosingScope The scope in which the label is declared.
	 * @param label The label associated with the statement. This is
	 *              the object that is referenced when initiating a
	 *              branch.
	 * @param file The host file for this labeled statement.
	 */
	public EZJLabeledStatement(
		EZJRepository repository,
		EZJScope enclosingScope,
		EZJLabel label,
		EZJFile file
		) {
		// The label and enclosing scope are fixed at construction. The target statement stays null
		// until setStatement is called.
		super(repository,file);
		this.label = label;
		this.enclosingScope = enclosingScope;
	}
	
	/**
	 * Retrieves the label object that identifies the statement.
	 * 
	 * @return The label object.
	 */
	public EZJLabel getLabel() {
		return label;
	}

	/**
	 * Sets the label to be used to identify the statement.
	 * 
	 * @param label The label used to identify the statement.
	 */
	public void setLabel( EZJLabel label ) {
		// Replacing the label changes only this statement's own label reference.
		this.label = label;
	}

	/**
	 * Retrieves the statement associated with the labeled statement.
	 * The statement is <code>null</code> until it is set and can be a
	 * block statement with any number of statements.
	 * 
	 * @return The statement associated with the labeled statement.
	 */
	public EZJStatement getStatement() {
		return statement;
	}
	
	/**
	 * Sets the statement associated with the labeled statement.
	 * 
	 * @param statement The statement associated with the labeled statement.
	 */
	public void setStatement( EZJStatement statement ) {
		// Accepts any statement, including a block or null, with no checks.
		this.statement = statement;
	}
	
	/* (non-Javadoc)
	 * @see com.ez.java.compiler.mem.EZJStatement#getStatementKind()
	 */
	@Override
	public EZJStatementKind getStatementKind() {
	    // Always LABELED, whatever the target statement's own kind is.
	    return EZJStatementKind.LABELED;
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
		
		// The leading newline starts each labeled statement on its own line when it is nested
		// inside other output.
		buffer.append("\n<Labeled:");
		buffer.append("Lbl=").append(label).append(",");
		// An unset target statement prints as "Stmt=null".
		buffer.append("Stmt=").append(statement).append(">");

		return buffer.toString();
	}
}
