/*
 * Fixed RGB values for the editors; they are only values, and a ColorManager turns them into
 * Colors.
 */
package com.ez.mainframe.editors;

import org.eclipse.swt.graphics.RGB;

/**
 * The colours of the mainframe source editors.
 */
public interface IColorConstants {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of IBM\\n5737-B16\\n\\ufffd\\ufffd Copyright IBM Corp. 2003, 2019.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with IBM Corp.\\n\\n";

	RGB STRING = new RGB(42, 0, 255);

	RGB KEYWORD = new RGB(127, 0, 85);

	/**
	 * White, used in ADSDConfiguration as the background of bold keyword text.
	 */
	RGB BACKGROUND = new RGB(255, 255, 255);

	RGB OPERATOR = new RGB(0, 0, 192);

	RGB DEFAULT = new RGB(0, 0, 0);
}
