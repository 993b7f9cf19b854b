package com.ibm.carma.request;

/**
 * General CARMA member exception which indicates an operation could not be performed
 * on the member because the remote resource associated with the member
 * has changed since the member was last retrieved.
 */
public class CARMANotSynchronizedException extends CARMARequestException {
	/**
	 * Throwable is Serializable; keep this value fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public CARMANotSynchronizedException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
    public CARMANotSynchronizedException(String message) {
        super(message);
    }

	/**
	 * {@inheritDoc}
	 */
    public CARMANotSynchronizedException(Throwable cause) {
		super(cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMANotSynchronizedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMANotSynchronizedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// With writableStackTrace false no stack trace is filled in, and with enableSuppression
		// false suppressed exceptions are dropped.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
