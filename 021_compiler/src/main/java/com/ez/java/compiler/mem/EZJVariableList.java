package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a List<EZJVariable>.
 * 
 */
public class EZJVariableList {

	/**
	 * Check if the list is empty.
	 * 
	 * @return - true if empty, false otherwise.
	 */
	public boolean isEmpty() {
		return variables.isEmpty();
	}

	/**
	 * Get the list.
	 * 
	 * @return
	 */
	public List<EZJVariable> get() {
		// Returns a copy, so changes made by the caller do not reach this list; use add to append.
		return new ArrayList<EZJVariable>(variables);
	}

	/**
	 * Set the list.
	 * 
	 * @param list
	 */
	public void set(List<EZJVariable> list) {
		// Stores a copy of the argument, so later changes to the caller's list are not seen. A
		// null argument throws NullPointerException.
		List<EZJVariable> newList = new ArrayList<EZJVariable>(list);
		variables = newList;
	}

	/**
	 * Add a variable.
	 * 
	 * @param v - the variable to be added.
	 */
	public void add(EZJVariable v) {
		// This does no duplicate or null check; the variable is appended as given.
		variables.add(v);
	}

	@Override
	public String toString() {
		return variables.toString();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ...members
	// //////////////////////////////////////////////////////////////////////////////////

	private List<EZJVariable> variables = new ArrayList<EZJVariable>();
	
	public final static String COPYRIGHT = "\n\n" + //
			"Licensed Materials - Property of Sample Vendor\n" + //
			"5737-B16\n" + //
			"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
			"restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

}
