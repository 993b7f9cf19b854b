package com.ez.analysisbrowser.actions;

/**
 * Base of the action contexts, each named by the id of the analysis it belongs to.
 */
public abstract class AbstractActionContext implements IActionContext {

	public abstract String getId();
}
