/*
 * Identifies a screen (map) by id, name, int type and occurrence id. The map set is set apart and
 * stays null until setMapSet runs.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a screen (map).
 */
public class EZSourceScreenIDSg extends EZSegment {

	private Integer id;
	private String name;
	private int type;
	private Integer occurId;
	private String mapSet;

	public EZSourceScreenIDSg(Integer id, String name, int type, Integer occurId) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.occurId = occurId;
	}

	public void setMapSet(String mapSet) {
		this.mapSet = mapSet;
	}
}
