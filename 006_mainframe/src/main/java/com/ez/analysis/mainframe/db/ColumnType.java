package com.ez.analysis.mainframe.db;

import java.io.Serializable;
import java.text.ParseException;

/**
 * The type of a result column, which turns the text of a cell into its value. SQL NULL, given as
 * null or the text "null", is null for every type.
 */
public enum ColumnType implements Serializable {

	STRING {
		@Override
		Object parseValue(String raw, FormatInfo fi) {
			return raw;
		}
	},
	INTEGER {
		@Override
		Object parseValue(String raw, FormatInfo fi) {
			return Integer.valueOf(raw.trim());
		}
	},
	DATE {
		@Override
		Object parseValue(String raw, FormatInfo fi) throws ParseException {
			return fi.getDateFormat().parse(raw);
		}
	},
	DATETIME {
		@Override
		Object parseValue(String raw, FormatInfo fi) throws ParseException {
			return fi.getDateTimeFormat().parse(raw);
		}
	};

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	abstract Object parseValue(String raw, FormatInfo fi) throws ParseException;

	/**
	 * @throws IllegalArgumentException when the text is no value of the type
	 */
	public Object parse(String raw, FormatInfo fi) {
		if (raw == null || "null".equals(raw)) { //$NON-NLS-1$
			return null;
		}
		try {
			return parseValue(raw, fi);
		} catch (ParseException | NumberFormatException e) {
			throw new IllegalArgumentException(name() + " value expected: " + raw, e); //$NON-NLS-1$
		}
	}
}
