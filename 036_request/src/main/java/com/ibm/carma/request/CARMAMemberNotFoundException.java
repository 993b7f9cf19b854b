package com.ibm.carma.request;

/**
 * General CARMA member exception which indicates that an operation could not be performed
 * on a member because the member (or most probably, the dataset the member
 * is a part of) could not be found at the destination repository.
 */
public class CARMAMemberNotFoundException extends CARMARequestException {
	/**
	 * Throwable is Serializable; keep this value fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public CARMAMemberNotFoundException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
    public CARMAMemberNotFoundException(String message) {
        super(message);
    }

	/**
	 * {@inheritDoc}
	 */
    public CARMAMemberNotFoundException(Throwable cause) {
		super(cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAMemberNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAMemberNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// With writableStackTrace false no stack trace is filled in, and with enableSuppression
		// false suppressed exceptions are dropped.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
