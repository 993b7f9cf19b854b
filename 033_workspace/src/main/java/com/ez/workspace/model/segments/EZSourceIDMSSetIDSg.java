package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an IDMS set.
 */
public class EZSourceIDMSSetIDSg extends EZSegment {

	private String name;

	public EZSourceIDMSSetIDSg(String name) {
		this.name = name;
	}
}
