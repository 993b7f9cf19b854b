/*
 * Stand-in for IBM CARMA's IllegalCustomParameterException (CARMA can't be had here): a value given
 * for a custom action parameter is not acceptable. Unchecked, like the IllegalArgumentException it is.
 */
package com.ibm.carma;

import com.ibm.carma.model.CustomParameter;

public class IllegalCustomParameterException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public IllegalCustomParameterException(CustomParameter parameter, String message) {
		super(parameter.getParameterId() + ": " + message); //$NON-NLS-1$
	}
}
