package com.ez.java.compiler.compiler;

/**
 * A compiler that tells whether its tasks are still running.
 */
public interface Compiler2 {
	public boolean isRunning();
}
