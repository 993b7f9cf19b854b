package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an SQL table.
 */
public class EZSourceSQLTableIDSg extends EZSegment {

	private String name;

	public EZSourceSQLTableIDSg(String name) {
		this.name = name;
	}
}
