/*
 * Stand-in for IBM CARMA's DisabledCARMAOperationException (CARMA can't be had here): the action
 * exists but the repository manager has disabled it.
 */
package com.ibm.carma;

public class DisabledCARMAOperationException extends UnsupportedCARMAOperationException {

	private static final long serialVersionUID = 1L;

	public DisabledCARMAOperationException(String message) {
		super(message);
	}
}
