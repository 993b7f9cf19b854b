/*
 * Holds the date-time and date formats that are used when column values are parsed. getDefault
 * hands out one shared instance that keeps the default-locale formats, while newBuilder starts a
 * separate instance for FormatInfoBuilder to fill in.
 */
package com.ez.analysis.mainframe.db;

import java.io.Serializable;
import java.text.DateFormat;

public class FormatInfo implements Serializable {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Created once when the class loads, and every getDefault call returns this same object.
	 */
	private static FormatInfo DEFAULT_INSTANCE = new FormatInfo();

	/**
	 * Package-private so FormatInfoBuilder can replace it; until then it holds the default-locale
	 * format from DateFormat.
	 */
	DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
	DateFormat dateFormat = DateFormat.getDateInstance();

	public static FormatInfoBuilder newBuilder() {
		return new FormatInfoBuilder(new FormatInfo());
	}

	private FormatInfo() {
	}

	public static FormatInfo getDefault() {
		return DEFAULT_INSTANCE;
	}

	public DateFormat getDateTimeFormat() {
		return dateTimeFormat;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}
}
