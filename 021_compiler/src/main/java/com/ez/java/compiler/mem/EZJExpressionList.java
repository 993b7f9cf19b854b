package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of expressions. It keeps insertion order and allows duplicates.
 */
public class EZJExpressionList
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables ................................................................
	private List<EZJExpression> expressions = new ArrayList<EZJExpression>();
	
	//	Accessor methods ................................................................

	/**
	 * Gets a copy of the expressions
	 * @return List<EZJExpression>
	 */
	@SuppressWarnings("unchecked")
	public List<EZJExpression> get()
	{
		// Returns a shallow copy. Changes to the returned list do not reach this list, but the
		// expression objects are shared.
		return (List<EZJExpression>)((ArrayList<EZJExpression>) this.expressions).clone();
	}

	/**
	 * Sets the expressions
	 * @param expressions
	 */
	public void set(List<EZJExpression> expressions)
	{
		// Copies the given list, so later changes by the caller are not seen here. A null argument
		// throws NullPointerException.
		this.expressions = new ArrayList<EZJExpression>(expressions);
	}
		
	/**
	 * Adds an expression to this list
	 * 
	 * @param expression
	 */
	public void add(EZJExpression expression)
	{
		this.expressions.add(expression);
	}
	
	/**
	 * Determines whether this list is empty
	 * @return boolean
	 */
	public boolean isEmpty()
	{
		return this.expressions.isEmpty();
	}

	/**
	 * Returns size
	 * @return int
	 */
	public int size()
	{
		return this.expressions.size();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return this.expressions.toString();
	}	
}
