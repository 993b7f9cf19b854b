/*
 * Stand-in for IBM CARMA's CustomActionProcessorException (CARMA can't be had here): the pre- or
 * post-processing of a custom action failed.
 */
package com.ibm.carma.ui.internal.action.custom;

public class CustomActionProcessorException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomActionProcessorException(String message) {
		super(message);
	}
}
