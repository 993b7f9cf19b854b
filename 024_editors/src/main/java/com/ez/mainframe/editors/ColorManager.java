/*
 * Caches SWT colours by RGB value: the first request for a value makes a Color, and later requests
 * share it until dispose frees them all.
 */
package com.ez.mainframe.editors;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Gives one Color per RGB value, made on first use and kept until {@link #dispose()}.
 */
public class ColorManager {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of IBM\\n5737-B16\\n\\ufffd\\ufffd Copyright IBM Corp. 2003, 2019.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with IBM Corp.\\n\\n";

	/**
	 * RGB compares by value, so equal components find the same cached Color.
	 */
	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	public Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		for (Color color : colors.values()) {
			// Each Color holds an OS resource that must be freed explicitly.
			color.dispose();
		}
		// Clearing the map means a later getColor makes a new Color instead of returning a
		// disposed one.
		colors.clear();
	}
}
