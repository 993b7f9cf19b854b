package com.ez.mainframe.model;

/**
 * Direction in which a call graph is followed from its start nodes: to the called (FORWARD), to
 * the callers (BACKWARD) or both ways.
 */
public enum Direction {
	FORWARD, BACKWARD, BOTH
}
