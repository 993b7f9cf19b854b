/*
 * Names a DAL as an id segment. The virtual value is set apart from the name and stays null until
 * setVirtual runs.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a DAL.
 */
public class EZSourceDALIDSg extends EZSegment {

	private String name;
	private String virtual;

	public EZSourceDALIDSg(String name) {
		this.name = name;
	}

	public void setVirtual(String virtual) {
		this.virtual = virtual;
	}
}
