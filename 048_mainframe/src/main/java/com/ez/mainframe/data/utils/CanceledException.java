package com.ez.mainframe.data.utils;

/**
 * The work was canceled (by the user, or because its connection was interrupted).
 */
public class CanceledException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CanceledException(String message) {
		super(message);
	}
}
