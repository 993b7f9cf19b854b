package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a Datacom table.
 */
public class EZSourceDatacomTableIDSg extends EZSegment {

	private String name;

	public EZSourceDatacomTableIDSg(String name) {
		this.name = name;
	}
}
