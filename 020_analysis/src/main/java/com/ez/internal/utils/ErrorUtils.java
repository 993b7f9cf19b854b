package com.ez.internal.utils;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handling of the failures that come back from tasks run on another thread.
 */
public class ErrorUtils {

	private static final Logger L = LoggerFactory.getLogger(ErrorUtils.class);

	private ErrorUtils() {
	}

	/**
	 * Rethrows the cause of a failed task when it is unchecked (a RuntimeException or an Error). A
	 * checked cause is logged and the method returns normally.
	 */
	public static void handleExecutionException(ExecutionException e) {
		Throwable cause = e.getCause();
		if (cause instanceof RuntimeException) {
			throw (RuntimeException) cause;
		}
		if (cause instanceof Error) {
			throw (Error) cause;
		}
		L.error("task failed", cause != null ? cause : e);
	}
}
