package com.ibm.carma.request;

/**
 * General CARMA member exception which indicates an operation can not be performed
 * on the member because it is not a supported operation on members
 * of that type.
 */
public class CARMAUnsupportedOperationException extends CARMARequestException {
	/**
	 * Throwable is Serializable; keep this value fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public CARMAUnsupportedOperationException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
    public CARMAUnsupportedOperationException(String message) {
        super(message);
    }

	/**
	 * {@inheritDoc}
	 */
    public CARMAUnsupportedOperationException(Throwable cause) {
		super(cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAUnsupportedOperationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAUnsupportedOperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// With writableStackTrace false no stack trace is filled in, and with enableSuppression
		// false suppressed exceptions are dropped.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
