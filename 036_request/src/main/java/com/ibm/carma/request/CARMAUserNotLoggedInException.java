package com.ibm.carma.request;

/**
 * General CARMA member exception which indicates an operation could not be performed
 * because there is no active repository user associated with the RunMode.
 */
public class CARMAUserNotLoggedInException extends CARMARequestException {
	/**
	 * Throwable is Serializable; keep this value fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public CARMAUserNotLoggedInException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
    public CARMAUserNotLoggedInException(String message) {
        super(message);
    }

	/**
	 * {@inheritDoc}
	 */
    public CARMAUserNotLoggedInException(Throwable cause) {
		super(cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAUserNotLoggedInException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAUserNotLoggedInException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// With writableStackTrace false no stack trace is filled in, and with enableSuppression
		// false suppressed exceptions are dropped.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
