package com.ibm.carma.request;

/**
 * General CARMA transport level exception which indicates an operation was attempted
 * on a connection that is not part of any runmode.  The connection
 * may or may not exist yet, but it is either not connected at all
 * or is in the process of disconnecting.
 */
public class CARMAConnectionNotConnectedException extends CARMARequestException {
	/**
	 * Throwable is Serializable, so changing this value makes instances serialized with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public CARMAConnectionNotConnectedException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
    public CARMAConnectionNotConnectedException(String message) {
        super(message);
    }

	/**
	 * {@inheritDoc}
	 */
    public CARMAConnectionNotConnectedException(Throwable cause) {
		super(cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAConnectionNotConnectedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public CARMAConnectionNotConnectedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		// Passing false for writableStackTrace skips capturing the stack; false for
		// enableSuppression makes addSuppressed ignore its argument.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
