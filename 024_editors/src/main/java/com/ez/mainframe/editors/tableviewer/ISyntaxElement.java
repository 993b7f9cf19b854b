package com.ez.mainframe.editors.tableviewer;

import org.eclipse.swt.graphics.Color;

/**
 * One cell of a table view of a source: its text and colour.
 */
public interface ISyntaxElement {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	String getText();

	/** @return the colour of the text, or null for the default colour */
	Color getColor();
}
