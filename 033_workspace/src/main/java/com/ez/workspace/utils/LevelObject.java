package com.ez.workspace.utils;

/**
 * A level of a layered graph, as the key of the nodes drawn on it: levels are equal when their
 * numbers are, and are ordered by number, from the top of the graph down.
 */
public class LevelObject implements Comparable<LevelObject> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private final int level;

	/**
	 * @param level the number of the level, 0 at the top
	 */
	public LevelObject(int level) {
		this.level = level;
	}

	@Override
	public int compareTo(LevelObject other) {
		return Integer.compare(level, other.level);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LevelObject && ((LevelObject) obj).level == level;
	}

	@Override
	public int hashCode() {
		return level;
	}

	@Override
	public String toString() {
		return Integer.toString(level);
	}
}
