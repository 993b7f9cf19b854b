package com.ez.ezsource.connection;

/**
 * The server refused the operation: the user has no rights on the project.
 */
public class EZSourceAuthorizatonException extends EZSourceConnectionException {

	private static final long serialVersionUID = 1L;

	public EZSourceAuthorizatonException(String message) {
		super(message);
	}
}
