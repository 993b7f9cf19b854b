/*
 * Fills in a fresh FormatInfo through chained setters and hands it out once, from build.
 */
package com.ez.analysis.mainframe.db;

import java.text.DateFormat;

public class FormatInfoBuilder {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Set to null by build, so the builder works only once: a later setter throws
	 * NullPointerException and a second build returns null.
	 */
	private FormatInfo fi;

	/**
	 * Package-private, so instances come from FormatInfo.newBuilder.
	 */
	FormatInfoBuilder(FormatInfo fi) {
		this.fi = fi;
	}

	public FormatInfoBuilder setDateTimeFormat(DateFormat dateTimeFormat) {
		fi.dateTimeFormat = dateTimeFormat;
		return this;
	}

	public FormatInfoBuilder setDateFormat(DateFormat dateFormat) {
		fi.dateFormat = dateFormat;
		return this;
	}

	public FormatInfo build() {
		FormatInfo r = fi;
		fi = null;
		return r;
	}
}
