/*
 * Base filter data for program-usage analyses; subclasses add the filter entries and decide which
 * columns each entry exposes. The constructor starts with an empty entry list and records the
 * specific element type. addFilterEntryInfoProgram gives every entry the same program columns.
 * completeWithSpecificParameters puts the subclass's program type id in front of the query
 * parameters.
 */
package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("nls")
public abstract class BasicProgramFilter extends FilterData {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	/**
	 * Localized label read once, when the class is loaded.
	 */
	protected static final String MATCHING_ALL_FILTERS_BELOW = Messages.getString(BasicProgramFilter.class, "matchingAllFilters.label");

	/**
	 * Default limit value available to subclasses.
	 */
	protected static final int DEFAULT_LIMIT_VALUE = 10;

	protected ResultElementType specificElementType;

	public BasicProgramFilter(Map<ResultElementType, StringBuilder> defaultPatterns, ResultElementType specificElementType) {

		// A new, empty entry list is created for each filter instance.
		this.entries = new ArrayList<FilterEntry>();
		this.specificElementType = specificElementType;
	}

	protected abstract void addFilterEntries(Map<ResultElementType, StringBuilder> patterns, Integer limit);

	protected abstract void addFilterEntryInfoSpecificUsageElem(FilterEntry entry);

	protected abstract void addFilterEntryInfoInclude(FilterEntry entry);

	protected abstract int getProgramTypeId();

	protected abstract String getProgramLimitPrefStoreKey();

	/**
	 * Maps each program metadata column name to the SQL expression that selects it, so the query
	 * text must define the aliases p, Occurrences_Prg and Paths_Prg.
	 */
	protected void addFilterEntryInfoProgram(FilterEntry e) {

		e.put(DatabaseMetadata.PRG_ID.getName(), "p.ProgramID");
		e.put(DatabaseMetadata.PRG_NAME.getName(), "p.ProgramName");
		e.put(DatabaseMetadata.PRG_TYPE_ID.getName(), "p.ProgramTypeID");
		e.put(DatabaseMetadata.PRG_START_ROW.getName(), "Occurrences_Prg.StartRow");
		e.put(DatabaseMetadata.PRG_START_COL.getName(), "Occurrences_Prg.StartCol");
		e.put(DatabaseMetadata.PRG_END_ROW.getName(), "Occurrences_Prg.EndRow");
		e.put(DatabaseMetadata.PRG_END_COL.getName(), "Occurrences_Prg.EndCol");
		e.put(DatabaseMetadata.PRG_PATH.getName(), "Paths_Prg.PathStr");
		// The ancestor column maps to its own name, so it is used as a plain column name, without
		// a table alias.
		e.put(DatabaseMetadata.PRG_ANCESTOR.getName(), DatabaseMetadata.PRG_ANCESTOR.getName());
	}

	@Override
	public void completeWithSpecificParameters(List<String> paramsList) {
		// A null list is left as is.
		if (paramsList!=null) {
			// Inserted at index 0 so the type id becomes the first parameter; with type id 7,
			// ["abc"] becomes ["7", "abc"].
			paramsList.add(0, String.valueOf(getProgramTypeId()));
		}
	}
}
