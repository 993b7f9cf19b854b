package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an IMS/DB database.
 */
public class EZSourceIMSDatabaseIDSg extends EZSegment {

	private String name;

	public EZSourceIMSDatabaseIDSg(String name) {
		this.name = name;
	}
}
