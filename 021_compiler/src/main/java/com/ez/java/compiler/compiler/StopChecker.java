/*
 * Polled through JavaTask.shouldStop to tell running work whether to end early.
 */
package com.ez.java.compiler.compiler;

public interface StopChecker {
	public boolean shouldStop();
}
