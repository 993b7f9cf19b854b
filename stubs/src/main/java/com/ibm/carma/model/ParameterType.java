/*
 * Stand-in for the type of an IBM CARMA custom parameter (CARMA can't be had here): checks a value
 * given for a parameter of that type.
 */
package com.ibm.carma.model;

public enum ParameterType {

	STRING, INTEGER;

	public boolean checkVariableValue(Object value) {
		return this == STRING ? value instanceof String
				: value instanceof Integer || (value instanceof String && ((String) value).matches("-?\\d+")); //$NON-NLS-1$
	}

	public boolean checkVariableLength(Object value, int length) {
		return value.toString().length() <= length;
	}
}
