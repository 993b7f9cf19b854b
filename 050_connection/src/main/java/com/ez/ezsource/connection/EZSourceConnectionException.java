package com.ez.ezsource.connection;

/**
 * Unchecked failure of a server connection operation (server, project database or project lock).
 */
public class EZSourceConnectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EZSourceConnectionException() {
		super();
	}

	public EZSourceConnectionException(String message) {
		super(message);
	}

	public EZSourceConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	public EZSourceConnectionException(Throwable cause) {
		super(cause);
	}
}
