package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a list of functions for convenience in exchanging functions
 * between classes.
 */
public class EZJFunctionList {
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example\n5737-B16\n" +
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users " +
		"Restricted Rights - Use, duplication or disclosure\nrestricted " +
		"by GSA ADP Schedule Contract with Example Corp.\n\n";

	  /** The internal list that stores the list of functions. */
	  private List<EZJFunction> functions = new ArrayList<EZJFunction>();
	  
	/**
	 * Default constructor.
	 */
	public EZJFunctionList() {
		super();
	}

	/**
	 * Retrieves a copy of the collection of functions currently held
	 * in the function list.
	 * 
	 * @return The collection of functions that are internally copied
	 *         and returned.
	 */
	public List<EZJFunction> get() {
		// Returns a fresh copy, so adding to or removing from the result never changes this list.
		return new ArrayList<EZJFunction>(functions);
	}
	
	/**
	 * Sets the functions that are to be kept.
	 * 
	 * @param functions The collection of functions to be set in the
	 *                  function list.
	 */
	public void set( List<EZJFunction> functions ) {
		// Copies the caller's list, so later changes to it are not seen here. A null argument
		// throws NullPointerException from the ArrayList constructor.
		List<EZJFunction> newFunctions = new ArrayList<EZJFunction>(functions);
		this.functions = newFunctions;
	}
	
	/**
	 * Adds a function to this function list.
	 * 
	 * @param function The function to add to list.
	 */
	public void add( EZJFunction function ) {
		// Appends with no duplicate or null check, in insertion order.
		functions.add(function);
	}
	
	/**
	 * Determines if the function list is empty.
	 * 
	 * @return <code>true</code> if the list is empty; else,
	 *         <code>false</code>.
	 */
	public boolean isEmpty() {
		return functions.isEmpty();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return functions.toString();
	}
}
