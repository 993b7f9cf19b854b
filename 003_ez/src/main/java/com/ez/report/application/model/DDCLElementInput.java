package com.ez.report.application.model;

import com.ez.common.model.BaseResourceInput;

/**
 * A DDCL element offered by a wizard: its name, DDCL type and id.
 */
public class DDCLElementInput extends BaseResourceInput {

	private static final long serialVersionUID = 1L;

	public DDCLElementInput(String name, Integer type, int resourceID) {
		super(name, type, resourceID);
	}

	public String getName() {
		return name;
	}

	public Integer getResourceID() {
		return dbID;
	}
}
