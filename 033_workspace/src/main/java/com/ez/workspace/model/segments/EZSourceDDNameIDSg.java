package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a DD name.
 */
public class EZSourceDDNameIDSg extends EZSegment {

	private String name;

	public EZSourceDDNameIDSg(String name) {
		this.name = name;
	}
}
