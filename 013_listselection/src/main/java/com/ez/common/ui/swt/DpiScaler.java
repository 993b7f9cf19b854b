package com.ez.common.ui.swt;

import org.eclipse.swt.widgets.Display;

/**
 * Scales sizes given in pixels at 96 dpi to the dpi of the display.
 */
public final class DpiScaler {

	private static final int BASE_DPI = 96;

	private DpiScaler() {
	}

	/**
	 * For example 150 becomes 300 at 192 dpi. Must run on the UI thread, or a default display must exist.
	 */
	public static int getScaledSize(int size) {
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		return size * display.getDPI().x / BASE_DPI;
	}
}
