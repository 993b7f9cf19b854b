/*
 * A statement node with no parts of its own: it keeps only what the statement base takes from its
 * constructor, and always reports kind EMPTY.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

public class EZJEmptyStatement
	extends EZJStatement
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Constructor
	 *
	 * @param repository
	 * @param file
	 */
	public EZJEmptyStatement(EZJRepository repository, EZJFile file)
	{
		super(repository, file);
	}
	
	@Override
	public EZJStatementKind getStatementKind()
	{
		return EZJStatementKind.EMPTY;
	}
	
	/**
	 * toString
	 *
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		// Fixed text, the same for every instance, since there is nothing else to show.
		return "Empty";
	}
}
