package com.ez.analysis.mainframe.usage.adapters;

import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.List;
import java.util.Map;

/**
 * The filter of a usage analysis: one entry per kind of element of the results, in the order of
 * the levels of the results tree.
 */
public abstract class FilterData {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	protected List<FilterEntry> entries;

	/** Whether the user may leave entries out of the search. */
	protected boolean canSkipFilterEntry = true;

	public List<FilterEntry> getEntries() {
		return entries;
	}

	/**
	 * @return a new entry for the kind of element, with the pattern given for it (if any) and
	 *         the limit
	 */
	protected FilterEntry makeFilterEntry(ResultElementType type, Map<ResultElementType, StringBuilder> patterns,
			Integer limit) {
		StringBuilder pattern = patterns == null ? null : patterns.get(type);
		return new FilterEntry(type, pattern == null ? null : pattern.toString(), limit);
	}

	/**
	 * @return the placeholder that stands, in the where clauses of the stored procedures, for the
	 *         LIKE or IN test of the entry of the kind of element
	 */
	public static String getResElemTypeMarker(ResultElementType type) {
		return "#" + type.name() + "_LIKE_OR_IN#"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Adds the parameters that the filter gives to the stored procedure besides those of its
	 * entries; none by default.
	 */
	public void completeWithSpecificParameters(List<String> paramsList) {
	}
}
