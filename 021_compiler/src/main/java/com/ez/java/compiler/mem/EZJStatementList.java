/*
 * Keeps statements in insertion order. Callers append through add, and get hands out snapshots, so
 * edits to a snapshot never reach the stored list.
 */
package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a List<EZJStatement>.
 */
public class EZJStatementList {

	private List<EZJStatement> items = new ArrayList<EZJStatement>();

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Returns a copy; use add to append.
	 */
	public List<EZJStatement> get() {
		// A statement added later does not show up in a list returned earlier.
		return new ArrayList<EZJStatement>(items);
	}

	public void add(EZJStatement item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
