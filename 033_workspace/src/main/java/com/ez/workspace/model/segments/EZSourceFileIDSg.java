/*
 * Identifies a file as an id segment by its name and an int type, both fixed at construction.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a file.
 */
public class EZSourceFileIDSg extends EZSegment {

	private String name;
	private int type;

	public EZSourceFileIDSg(String name, int type) {
		this.name = name;
		this.type = type;
	}
}
