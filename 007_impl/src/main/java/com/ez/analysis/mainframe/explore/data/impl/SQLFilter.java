/*
 * Holds a filter's UI text, sort direction and annotations flag, and turns the text into an SQL
 * LIKE fragment. getLikeExpression converts the text through Utils.convertDbLikeValue with the
 * backslash escape, doubles single quotes and wraps the value in UPPER; an empty result gives an
 * empty string, meaning no condition. equals and hashCode compare the text ignoring case plus both
 * flags, so filters that are equal also hash alike.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.mainframe.data.utils.Utils;

public class SQLFilter implements ISQLFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
	
	private String uiText;
	private boolean ascending;
	/**
	 * False unless the two-argument constructor sets it; it is only read back through
	 * considerAnnotations and used in equals and hashCode.
	 */
	private boolean considerAnn=false;
	
	/**
	 * 
	 * @param ascending
	 *            whether this is ascending the result set or not
	 */
	public SQLFilter(boolean ascending) {
		this.ascending = ascending;
	}
	
	public SQLFilter(boolean ascending, boolean ann) {
		this(ascending);
		considerAnn = ann;
	}

	@Override
	public void setUIText(String uiText) {
		this.uiText = uiText;
	}

	@Override
	public String getUIText() {
		return uiText;
	}

	@Override
	public String getDBExpression() {
		return Utils.convertDbLikeValue(uiText, false, getEscapeChar());
	}

	@Override
	public String getLikeExpression() {
		String like = ""; //$NON-NLS-1$
		String dbExp = getDBExpression();
		// A blank expression yields "", so callers add no condition. Otherwise a dbExp of O'B%
		// becomes " like ( UPPER('O''B%')) ".
		if (!dbExp.trim().isEmpty()) {
			like = " like ( UPPER('" + dbExp.replace("'", "''") + "')) "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}

		return like;
	}

	@Override
	public char getEscapeChar() {
		// The same backslash is used for the conversion and for the ESCAPE clause that
		// MFPaginatedHandler.getParamObjects appends.
		return '\\';
	}

	@Override
	public boolean isAscending() {
		return ascending;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false; the annotations
		// flag uses its own pair in the same way.
		result = prime * result + (ascending ? 1231 : 1237);
		result = prime * result + (considerAnn ? 1241: 1247);
		// case-insensitive, consistent with equals
		int textHash = 0;
		if (uiText != null) {
			for (char c : uiText.toCharArray()) {
				// Folding each char to upper case and then to lower case matches the per-character
				// rule of equalsIgnoreCase, so for example "abc" and "ABC" get the same hash.
				textHash = prime * textHash + Character.toLowerCase(Character.toUpperCase(c));
			}
		}
		result = prime * result + textHash;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an anonymous subclass, such as the one built in
		// MFPaginatedHandlerWithFilterInBrackets, never equals a plain SQLFilter.
		if (getClass() != obj.getClass())
			return false;
		SQLFilter other = (SQLFilter) obj;
		if (ascending != other.ascending)
			return false;
		if(considerAnn != other.considerAnn)
			return false;
		if (uiText == null) {
			if (other.uiText != null)
				return false;
		} else if (!uiText.equalsIgnoreCase(other.uiText))
			return false;
		return true;
	}

	@Override
	public boolean considerAnnotations() {
		return considerAnn;
	}
}
