package com.ez.analysisbrowser.actions;

/**
 * What a result viewer reports to the analysis browser that shows it.
 */
public interface IActionManager {

	/**
	 * The context of the viewer's current selection (null for none): the inputs that further
	 * analyses may take.
	 */
	void setCurrentContext(IActionContext context);
}
