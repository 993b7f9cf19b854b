package com.ez.ezsource.connection;

/**
 * An error reported by the server with its own code; code {@link #PROJECT_LOCKED} means the
 * project is locked by a structural operation elsewhere.
 */
public class EZSourceNativeException extends EZSourceConnectionException {

	private static final long serialVersionUID = 1L;

	public static final int PROJECT_LOCKED = 1;

	private final int errorCode;

	public EZSourceNativeException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
