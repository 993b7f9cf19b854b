/*
 * Models a braced block as both a statement and a name scope. It keeps the block's kind, an
 * optional case label and three lists for the local variables, local structures and statements
 * declared inside it, plus a link to the scope that encloses it. Builders fill the lists through
 * the getters or swap them whole through the setters. toString dumps the whole tree by printing
 * each nested statement in turn.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

public class EZJBlock
	extends EZJStatement
	implements EZJScope
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables ................................................................
	private EZJBlockKind blockKind;

	// case option's value
	private EZJExpression switchLabel = null;

	// var decls
	private EZJVariableList localVariables = new EZJVariableList();
	
	// class decls
	private EZJStructureList localStructures = new EZJStructureList();

	// block statements
	private EZJStatementList localStatements = new EZJStatementList();

	/**
	 * Parent link in the scope chain, fixed at construction and replaceable later through
	 * setEnclosingScope.
	 */
	private EZJScope enclosingScope;

//	Constructors ....................................................................

	/**
	 * Constructor
	 */
	public EZJBlock(EZJRepository repository, EZJScope enclosingScope, EZJBlockKind kind, EZJFile file)
	{
		super(repository, file);

		this.enclosingScope = enclosingScope;
		// The kind is stored as given; getScopeKind and getStatementKind ignore it and report
		// BLOCK whatever it is.
		this.blockKind = kind;
	}

//	Accessor methods ................................................................

	/**
	 * getBlockKind
	 *
	 * @return com.ez.java.compiler.mem.EZJBlockKind
	 */
	public EZJBlockKind getBlockKind()
	{
		return this.blockKind;
	}

	/**
	 * Sets the blockKind
	 *
	 * @param kind
	 */
	public void setBlockKind(EZJBlockKind kind)
	{
		this.blockKind = kind;
	}

	/**
	 * getSwitchLabel
	 *
	 * @return com.ez.java.compiler.mem.EZJExpression
	 */
	public EZJExpression getSwitchLabel()
	{
		return this.switchLabel;
	}

	/**
	 * Sets the switchLabel
	 *
	 * @param switchLabel
	 */
	public void setSwitchLabel(EZJExpression switchLabel)
	{
		this.switchLabel = switchLabel;
	}

	/**
	 * getLocalVariables
	 *
	 * @return com.ez.java.compiler.mem.EZJVariableList
	 */
	public EZJVariableList getLocalVariables()
	{
		// Hands back the block's own list object rather than a copy, so changes made through it
		// change this block.
		return this.localVariables;
	}

	/**
	 * Sets the localVariables
	 *
	 * @param localVariables
	 */
	public void setLocalVariables(EZJVariableList localVariables)
	{
		// Replaces the list object; a list obtained earlier from getLocalVariables is no longer
		// attached to this block.
		this.localVariables = localVariables;
	}

	/**
	 * getLocalStatements
	 *
	 * @return com.ez.java.compiler.mem.EZJStatementList
	 */
	public EZJStatementList getLocalStatements()
	{
		return this.localStatements;
	}
	
	/**
	 * Sets the localStatements
	 * @param statements
	 */
	public void setLocalStatements(EZJStatementList statements)
	{
		this.localStatements = statements;
	}

	/**
	 * getLocalStructures
	 *
	 * @return com.ez.java.compiler.mem.EZJStructureList
	 */
	public EZJStructureList getLocalStructures()
	{
		return this.localStructures;
	}
	
	/**
	 * Sets the localStructures
	 * @param classes
	 */
	public void setLocalStructures(EZJStructureList classes)
	{
		this.localStructures = classes;
	}

	/**
	 * Sets the enclosingScope
	 * @param scope
	 */
	public void setEnclosingScope(EZJScope scope)
	{
		this.enclosingScope = scope;
	}
	
// 	Other methods ...................................................................
	@Override
	public EZJScopeKind getScopeKind() {
		// A TRY, CATCH or FUNCTION block still reports BLOCK here; callers needing the finer kind
		// must read getBlockKind.
		return EZJScopeKind.BLOCK;
	}

	/*
	 * @see EZJScope#getEnclosingScope()
	 */
	@Override
	public EZJScope getEnclosingScope()
	{
		return this.enclosingScope;
	}

	/**
	 * getStatementKind
	 *
	 * @return com.ez.java.compiler.mem.EZJStatementKind
	 */
	@Override
	public EZJStatementKind getStatementKind()
	{

		return EZJStatementKind.BLOCK;
	}
	
	/**
	 * toString
	 *
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		// blockKind must be set before printing, since its name() is read unconditionally below.
		StringBuffer buffer = new StringBuffer();

		//	<block
		buffer.append("\n<").append(this.blockKind.name()).append(" ");

		//	case xxx,
		if (null != this.switchLabel) {
			// A set label wins over the kind, so any block carrying one prints "case" plus the
			// label's text.
			buffer.append("case ").append(this.switchLabel).append(",");
		}
		else if (EZJBlockKind.CASE == this.blockKind) {
			// A CASE block with no label is the default branch: kind CASE with a null label prints
			// "<CASE default,".
			buffer.append("default,");
		}
		
		//	line feed
		buffer.append("\n");

		//	variables=
		buffer.append("variables=").append(this.localVariables).append(",\n");
		
		//	structures=
		buffer.append("structures=").append(this.localStructures).append(",\n");

		//	statements=
		buffer.append("statements=[").append("\n");
		// Each nested statement prints through its own toString, so nested blocks expand
		// recursively, and each entry is followed by a comma and a line feed.
		for (EZJStatement stmt : this.localStatements.get()) {
			buffer.append(stmt).append(",\n");
		}
		buffer.append("]\n");

		//	>
		buffer.append(">\n");

		return buffer.toString();
	}
}
