/*
 * Keeps type variables in the order they are added, duplicates and nulls included, because add
 * does no check.
 */
package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a List<EZJTypeVariable>.
 */
public class EZJTypeVariableList {

	private List<EZJTypeVariable> items = new ArrayList<EZJTypeVariable>();

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Returns a copy; use add to append.
	 */
	public List<EZJTypeVariable> get() {
		// Each call builds a new list, so its cost grows with the size and callers may modify the
		// result freely.
		return new ArrayList<EZJTypeVariable>(items);
	}

	public void add(EZJTypeVariable item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
