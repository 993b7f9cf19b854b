package com.ez.workspace.utils;

/** OVERLAY (provisional). */
public class LevelObject implements Comparable<LevelObject> {
	private final int level;
	public LevelObject(int level) { this.level = level; }
	public int getLevel() { return level; }
	public int compareTo(LevelObject o) { return Integer.compare(level, o.level); }
	public boolean equals(Object o) { return o instanceof LevelObject && ((LevelObject) o).level == level; }
	public int hashCode() { return level; }
	public String toString() { return Integer.toString(level); }
}
