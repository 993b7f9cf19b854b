package com.ez.common.ui.swt;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Helpers for SWT controls.
 */
public final class Controls {

	private Controls() {
	}

	/**
	 * Enables or disables the control and, for a composite, all the controls inside it.
	 */
	public static void setEnabled(Control control, boolean enabled) {
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setEnabled(child, enabled);
			}
		}
		control.setEnabled(enabled);
	}
}
