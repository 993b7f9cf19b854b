package com.ez.compiler;

import com.ez.compiler.manager.CompilerManager;

/**
 * A compiler run by a CompilerManager: start evaluates the session's tasks and runs them.
 */
public interface Compiler {

	public void setCompilerManager(CompilerManager compilerManager);

	/**
	 * Returns the evaluated tasks; they may still be running when this returns.
	 */
	public EvaluationReport start();

	public void stop();
}
