package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a DBI table.
 */
public class EZSourceDBIIDSg extends EZSegment {

	private Integer id;
	private String name;

	public EZSourceDBIIDSg(Integer id, String name) {
		this.id = id;
		this.name = name;
	}
}
