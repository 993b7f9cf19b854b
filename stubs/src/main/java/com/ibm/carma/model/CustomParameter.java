/*
 * Stand-in for IBM CARMA's CustomParameter (CARMA can't be had here): a custom action parameter with
 * its type, maximum length, default value, and whether it is a constant (always its default).
 */
package com.ibm.carma.model;

public class CustomParameter extends Parameter {

	private final ParameterType type;
	private final int length;
	private final Object defaultValue;
	private final boolean constant;

	CustomParameter(String parameterId, ParameterType type, int length, Object defaultValue, boolean constant) {
		super(parameterId);
		this.type = type;
		this.length = length;
		this.defaultValue = defaultValue;
		this.constant = constant;
	}

	public ParameterType getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public boolean isConstant() {
		return constant;
	}
}
