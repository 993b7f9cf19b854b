package com.ez.analysis.mainframe.db;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Told of each row of a recordset in turn.
 */
public interface ProcessRowCallbackInterface {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * @param index the index of the row (0-based)
	 * @return whether the next rows are wanted
	 */
	boolean processRow(Row row, int index, IProgressMonitor monitor);
}
