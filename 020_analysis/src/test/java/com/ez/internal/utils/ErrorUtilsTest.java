/*
 * Checks that handleExecutionException rethrows the very unchecked exception or error found as the
 * cause, and returns normally for a checked cause such as IOException.
 */
package com.ez.internal.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

public class ErrorUtilsTest {

	@Test
	public void uncheckedCauseIsRethrownCheckedIsNot() {
		IllegalStateException cause = new IllegalStateException();
		try {
			ErrorUtils.handleExecutionException(new ExecutionException(cause));
			fail();
		} catch (IllegalStateException e) {
			assertSame(cause, e);
		}
		AssertionError error = new AssertionError();
		try {
			ErrorUtils.handleExecutionException(new ExecutionException(error));
			fail();
		} catch (AssertionError e) {
			assertSame(error, e);
		}
		// A checked cause must return normally; any exception thrown here fails the test.
		ErrorUtils.handleExecutionException(new ExecutionException(new IOException()));
	}
}
