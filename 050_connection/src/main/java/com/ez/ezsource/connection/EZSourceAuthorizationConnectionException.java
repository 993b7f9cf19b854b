package com.ez.ezsource.connection;

/**
 * The rights of the user could not be checked: the server that grants them cannot be reached.
 */
public class EZSourceAuthorizationConnectionException extends EZSourceAuthorizatonException {

	private static final long serialVersionUID = 1L;

	public EZSourceAuthorizationConnectionException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}
