/*
 * Stand-in for SlickControlProvider of IBM's SlickUI widgets (com.ibm.etools.slickui), which can't be
 * had here: builds the controls that a SlickControlList shows for one descriptor, and tells whether
 * they should show and how they validate.
 */
package com.ibm.etools.slickui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public abstract class SlickControlProvider {

	public void dispose() {
	}

	public abstract Composite getContents(Composite parent);

	public abstract IStatus getValidationState();

	public abstract boolean hasFatalError();

	public abstract boolean shouldShow(Object model);
}
