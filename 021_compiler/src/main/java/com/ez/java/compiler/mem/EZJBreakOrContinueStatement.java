/*
 * One statement node serves both break and continue. The constructor stores whichever statement
 * kind it is given, getStatementKind returns it unchanged, and an optional label is kept as the
 * target.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

public class EZJBreakOrContinueStatement
	extends EZJStatement
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Constructor
	 *
	 * @param repository
	 * @param statementKind
	 * @param file
	 */
	public EZJBreakOrContinueStatement(EZJRepository repository, EZJStatementKind statementKind, EZJFile file)
	{
		super(repository, file);
		
		// No check is made here; any kind passed in is what the node later reports and prints.
		this.statementKind = statementKind;
	}

	//	Member variables ................................................................
	private EZJStatementKind statementKind;

	/**
	 * Stays null unless setTarget is called; toString then leaves the target out.
	 */
	private EZJLabel target = null;

	//	Accessor methods ................................................................

	/**
	 * getTarget
	 *
	 * @return com.ez.java.compiler.mem.EZJLabel
	 */
	public EZJLabel getTarget()
	{
		return this.target;
	}

	/**
	 * Sets the target
	 *
	 * @param target
	 */
	public void setTarget(EZJLabel target)
	{
		this.target = target;
	}

	/**
	 * getStatementKind
	 *
	 * @return com.ez.java.compiler.mem.EZJStatementKind
	 */
	@Override
	public EZJStatementKind getStatementKind()
	{
		return this.statementKind;
	}
	
	/**
	 * toString
	 *
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		//	<kind:
		buffer.append("<").append(this.statementKind.name().toLowerCase()).append(":");

		//	Target=
		if (null != this.target) {
			buffer.append("Target=").append(this.target).append("");
		}

		//	>
		buffer.append(">");

		return buffer.toString();
	}
}
