package com.ez.analysis.mainframe.explore.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Properties view shows for a row of an explorer table: label and value pairs.
 */
public class MainframeGenericNode {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private final List<String[]> rows = new ArrayList<String[]>();

	/**
	 * @param row the label, then the value
	 */
	public void addRow(String[] row) {
		rows.add(row);
	}

	public List<String[]> getRows() {
		return rows;
	}
}
