package com.ez.analysis.mainframe.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Helpers of the result store.
 */
final class Utils {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private Utils() {
	}

	/**
	 * @return the name of the column of a joined table: "alias_name", or the name alone without
	 *         an alias
	 */
	static String getColumnAlias(String joinAlias, String name) {
		return joinAlias == null ? name : joinAlias + "_" + name; //$NON-NLS-1$
	}

	/**
	 * @return a stream writing objects at the end of the file; a file that already holds objects
	 *         gets no second stream header, so that one ObjectInputStream reads them all
	 */
	static ObjectOutputStream getOOSForWrite(File file) throws IOException {
		if (file.length() > 0) {
			return new ObjectOutputStream(new FileOutputStream(file, true)) {
				@Override
				protected void writeStreamHeader() throws IOException {
					reset();
				}
			};
		}
		return new ObjectOutputStream(new FileOutputStream(file));
	}
}
