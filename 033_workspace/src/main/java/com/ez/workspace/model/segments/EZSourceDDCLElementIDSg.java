package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a DDCL element (an application or a component) of a mainframe project.
 */
public class EZSourceDDCLElementIDSg extends EZSegment {

	private String name;
	private Integer type;
	private Integer id;

	public EZSourceDDCLElementIDSg(String name, Integer type, Integer id) {
		this.name = name;
		this.type = type;
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
