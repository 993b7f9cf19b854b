package com.ez.mainframe.editors;

/**
 * An editor part that shows a source without being a text editor, and can still show a place of
 * it.
 */
public interface IEZSourceViewer {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of IBM\\n5737-B16\\n\\ufffd\\ufffd Copyright IBM Corp. 2003, 2019.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with IBM Corp.\\n\\n";

	/**
	 * Shows the place: line, then optionally column, end line and end column (1-based).
	 */
	void jumpTo(int[] bounds);
}
