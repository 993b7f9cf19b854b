package com.ibm.carma.request;

/**
 * General CARMA member exception which indicates an operation could not be performed
 * on the given member because of insufficient member information to
 * perform the operation.
 */
public class CARMAMemberIncompleteInfoException extends CARMARequestException {
	/**
	 * Throwable is Serializable; keep this value fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public CARMAMemberIncompleteInfoException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
    public CARMAMemberIncompleteInfoException(String message) {
        super(message);
    }

	/**
	 * {@inheritDoc}
	 */
    public CARMAMemberIncompleteInfoException(Throwable cause) {
		super(cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAMemberIncompleteInfoException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAMemberIncompleteInfoException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// With writableStackTrace false no stack trace is filled in, and with enableSuppression
		// false suppressed exceptions are dropped.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
