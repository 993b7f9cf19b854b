package com.ez.mainframe.filters;

import com.ez.workspace.analysis.AbstractAnalysis;

/**
 * Lets the user narrow or complete the inputs of a mainframe analysis before it runs.
 */
public abstract class InputsFilter {

	/**
	 * @return true when the user cancelled, so the analysis must not run
	 */
	public abstract boolean filterInputs(AbstractAnalysis analysis);
}
