/*
 * Identifies an include by its name and path id. The path id is boxed, so it may be null.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an include.
 */
public class EZSourceIncludeIDSg extends EZSegment {

	private String name;
	private Integer pathId;

	public EZSourceIncludeIDSg(String name, Integer pathId) {
		this.name = name;
		this.pathId = pathId;
	}
}
