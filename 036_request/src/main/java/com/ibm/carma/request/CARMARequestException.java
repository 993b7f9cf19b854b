/*
 * Base checked exception for failures while running a CARMA request; the connection, member,
 * synchronization, unsupported-operation and login exceptions extend it, so one catch clause can
 * handle all of them.
 */
package com.ibm.carma.request;

/**
 * General CARMA exception during execution of a CARMA request.
 */
public class CARMARequestException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public CARMARequestException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
    public CARMARequestException(String message) {
        super(message);
    }

	/**
	 * {@inheritDoc}
	 */
    public CARMARequestException(Throwable cause) {
		super(cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMARequestException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMARequestException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// Passing false for either flag turns off suppressed-exception recording or stack trace
		// capture for this instance.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
