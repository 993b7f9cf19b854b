package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * This class represents a bunch of nasty things:
 * 
 * It can represent: Fields Formal Parameters Local Variables
 * 
 */
public class EZJVariable extends EZJReferable {

	/**
	 * Constructor.
	 * 
	 * @param repo - the respository.
	 * @param type - the type
	 * @param variableKind - the variable kind.
	 * @param name - the name.
	 * @param meta - the meta data.
	 * @param file - the file.
	 */
	public EZJVariable(EZJRepository repo, EZJReference type, EZJVariableKind variableKind, String name, EZJMetaData meta, EZJFile file) {
		// Modifiers are not a constructor argument; they stay null until setModifiers is called,
		// and toString then prints "null" in their place.
		super(repo, file);
		this.variableKind = variableKind;
		this.type = type;
		this.name = name;
		this.metadata = meta;
	}

	/**
	 * Get the variable kind.
	 * 
	 * @return - the variable kind.
	 */
	public EZJVariableKind getVariableKind() {
		return variableKind;
	}

	/**
	 * Set the variable kind.
	 * 
	 * @param kind - the variable kind.
	 */
	public void setVariableKind(final EZJVariableKind kind) {
		this.variableKind = kind;
	}

	/**
	 * Get the modifiers.
	 * 
	 * @return - the modifiers.
	 */
	public EZJModifiers getModifiers() {
		return modifiers;
	}

	/**
	 * Set the modifiers.
	 * 
	 * @param modifiers - the modifiers.
	 */
	public void setModifiers(final EZJModifiers modifiers) {
		this.modifiers = modifiers;
	}

	/**
	 * Get the type.
	 * 
	 * @return - the type.
	 */
	public EZJReference getType() {
		return type;
	}

	/**
	 * Set the type.
	 * 
	 * @param type - the type.
	 */
	public void setType(EZJReference type) {
		this.type = type;
	}

	/**
	 * Get the name.
	 * 
	 * @return - the name.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Set the name.
	 * 
	 * @param name - the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Check if the variable is VarArg.
	 * 
	 * @return - true if VarArg, false otherwise.
	 */
	public boolean isVarArg() {
		return isVarArg;
	}

	/**
	 * Set if the variable is VarArg or not.
	 * 
	 * @param varArg - true if VarArg, false otherwise.
	 */
	public void setVarArg(final boolean varArg) {
		isVarArg = varArg;
	}

	/**
	 * Get the initializer.
	 * 
	 * @return - the initializer.
	 */
	public EZJExpression getInitializer() {
		return initializer;
	}

	/**
	 * Set the initializer.
	 * 
	 * @param initializer - the initializer.
	 */
	public void setInitializer(EZJExpression initializer) {
		this.initializer = initializer;
	}

	/**
	 * Get comments.
	 * 
	 * @return
	 */
	public EZJCommentList getComments() {
		// Returns the internal list itself, not a copy, so additions made by the caller are kept.
		// The field is never reassigned, so this is never null.
		return comments;
	}

	@Override
	public EZJReferableKind getReferableKind() {
		return EZJReferableKind.VARIABLE;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The output spans several lines, e.g. "<", "name=x,", "type=...,", the modifiers,
		// "init=...", then ">", each on its own line.
		buffer.append("\n<\n");
		buffer.append("name=").append(name).append(",\n");
		buffer.append("type=").append(type).append(",\n");
		// Modifiers are printed without a label, unlike the other fields.
		buffer.append(modifiers).append(",\n");
		buffer.append("init=").append(initializer);
		buffer.append("\n>\n");
		return buffer.toString();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// ...other methods
	// ///////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isAccessible(EZJPackage caller, EZJStructure structure) {
		// This check never reports a variable as accessible.
		return false;
	}

	@Override
	public boolean isValidSubstituteFor(EZJReferable referable) {
		// A variable never substitutes for any referable.
		return false;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// ...members
	// ///////////////////////////////////////////////////////////////////////////////////////

	private EZJVariableKind variableKind = null;
	private EZJModifiers modifiers = null;
	private EZJReference type = null;
	private EZJExpression initializer = null;
	private String name = "";
	private boolean isVarArg = false;
	private EZJCommentList comments = new EZJCommentList();
	
	public final static String COPYRIGHT = "\n\n" + //
			"Licensed Materials - Property of Sample Vendor\n" + //
			"5737-B16\n" + //
			"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
			"restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

}
