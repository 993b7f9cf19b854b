package com.ez.analysis.mainframe.utils;

/**
 * Helpers for data set names.
 */
public final class DatasetUtils {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private DatasetUtils() {
	}

	/**
	 * @return the name with the generation of a generation data group and the member of a
	 *         partitioned data set, e.g. "A.B(+1)", "A.B(-2)", "A.B(MEM)"
	 */
	public static String getFullDSName(String name, Integer generation, String member) {
		StringBuilder full = new StringBuilder(String.valueOf(name));
		if (generation != null) {
			full.append('(').append(generation > 0 ? "+" : "").append(generation).append(')'); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (member != null && !member.isEmpty()) {
			full.append('(').append(member).append(')');
		}
		return full.toString();
	}
}
