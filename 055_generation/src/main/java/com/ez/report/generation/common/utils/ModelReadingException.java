package com.ez.report.generation.common.utils;

/**
 * A saved report model could not be read back.
 */
public class ModelReadingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModelReadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
