package com.ez.ezsource.connection;

/**
 * A project lock could not be acquired.
 */
public class EZSourceLockException extends EZSourceConnectionException {

	private static final long serialVersionUID = 1L;

	public EZSourceLockException(String message, Throwable cause) {
		super(message, cause);
	}
}
