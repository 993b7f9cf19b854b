package com.ez.analysis.mainframe.explore.data.impl;

/**
 * Told by a paginated handler that its rows changed (counted, or a page read), so that the table
 * showing them is redrawn.
 */
public interface Refresher {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of Example Vendor\\n5737-B16\\n\\ufffd\\ufffd Copyright Example Vendor 2003, 2018.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with Example Vendor.\\n\\n"; //$NON-NLS-1$

	void refresh();
}
