/*
 * Stand-in for IBM CARMA's UnsupportedCARMAOperationException (CARMA, the host repository access
 * product, can't be had here): a repository manager does not support, or refuses, an operation.
 */
package com.ibm.carma;

public class UnsupportedCARMAOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedCARMAOperationException(String message) {
		super(message);
	}
}
