package com.ez.mainframe.editors.tableviewer;

import java.util.List;

/**
 * Cuts a source into the cells of its table view.
 */
public interface ISyntaxProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * @return the cells of each line of the text, in line order
	 */
	List<ISyntaxElement[]> describe(String text);
}
