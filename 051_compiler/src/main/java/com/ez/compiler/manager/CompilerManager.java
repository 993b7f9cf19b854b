package com.ez.compiler.manager;

import com.ez.compiler.EvaluationReport;
import com.ez.compiler.EventReport;

/**
 * Drives a compiler: holds the session settings, starts and stops the compiler and receives its
 * progress reports.
 */
public interface CompilerManager {

	public SessionSettings getCompileSettings();

	public void setCompileSettings(SessionSettings settings);

	public void reportProgress(EventReport report);

	public EvaluationReport start();

	public void stop();

	public boolean compilerIsRunning();
}
