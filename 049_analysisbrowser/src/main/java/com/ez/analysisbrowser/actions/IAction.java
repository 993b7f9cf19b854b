package com.ez.analysisbrowser.actions;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * One step of the analysis browser: it takes an input context, does its work and gives the
 * context for the next step.
 */
public interface IAction {

	/**
	 * Whether this action applies to the given context.
	 */
	boolean canHandle(IActionContext context);

	void setInputContext(IActionContext context);

	IActionContext getOutputContext();

	void execute(IProgressMonitor monitor);
}
