package com.ez.analysisbrowser.actions;

import org.eclipse.swt.widgets.Composite;

/**
 * Shows the result of an analysis browser step.
 */
public interface IResultViewer {

	/**
	 * Builds the viewer's controls in the parent for the action that was executed.
	 */
	Composite create(Composite parent, IAction action, IActionManager manager);
}
