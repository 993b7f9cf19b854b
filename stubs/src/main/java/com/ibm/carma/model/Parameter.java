/*
 * Stand-in for IBM CARMA's action Parameter (CARMA can't be had here): one parameter of a custom
 * action, named by its id.
 */
package com.ibm.carma.model;

public class Parameter {

	private final String parameterId;

	Parameter(String parameterId) {
		this.parameterId = parameterId;
	}

	public String getParameterId() {
		return parameterId;
	}
}
