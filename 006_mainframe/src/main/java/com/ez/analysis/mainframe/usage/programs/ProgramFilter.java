/*
 * Builds the filter of a program usage analysis with two entries, in tree order: the programs,
 * then the element kind given to the constructor. Each entry takes its pattern from the default
 * patterns and the default limit. The programs entry also gets a validated limit, and the element
 * entry gets the statement columns. Neither entry is an include entry.
 */
package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.analysis.mainframe.usage.model.validation.IntRangePreferenceValidator;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.Map;

/**
 * The filter of a program usage analysis: the programs, then the elements of the analysis
 * (paragraphs, subroutines...) that they use.
 */
public abstract class ProgramFilter extends BasicProgramFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	public ProgramFilter(Map<ResultElementType, StringBuilder> defaultPatterns, ResultElementType specificElementType) {
		super(defaultPatterns, specificElementType);
		// addFilterEntries only appends, so calling it a second time would add a second pair of
		// entries.
		addFilterEntries(defaultPatterns, DEFAULT_LIMIT_VALUE);
	}

	@Override
	protected void addFilterEntries(Map<ResultElementType, StringBuilder> patterns, Integer limit) {
		FilterEntry program = makeFilterEntry(ResultElementType.PROGRAM, patterns, limit);
		// Must match the @PrgName parameter that the descriptor's stored procedures declare for
		// the programs.
		program.put(FilterEntry.PARAMETER_NAME_KEY, "@PrgName"); //$NON-NLS-1$
		// Takes no maximum and a minimum of 0. Empty text reads the preference under the program
		// key, and 0 is the value while limits are off.
		program.setValidator(FilterEntry.LIMIT,
				new IntRangePreferenceValidator(DEFAULT_LIMIT_VALUE, null, 0, getProgramLimitPrefStoreKey(), 0));
		addFilterEntryInfoProgram(program);
		entries.add(program);

		FilterEntry element = makeFilterEntry(specificElementType, patterns, limit);
		// The element entry gets no limit validator.
		element.put(FilterEntry.PARAMETER_NAME_KEY, BasicProgramDescriptor.PARAGRAPH_PARAMETER_NAME);
		addFilterEntryInfoSpecificUsageElem(element);
		entries.add(element);
	}

	/**
	 * The statements that use the element.
	 */
	@Override
	protected void addFilterEntryInfoSpecificUsageElem(FilterEntry entry) {
		entry.put(DatabaseMetadata.STMT_TYPE.getName(), DatabaseMetadata.STMT_TYPE.getName());
		entry.put(DatabaseMetadata.STMT_bREAD.getName(), DatabaseMetadata.STMT_bREAD.getName());
		entry.put(DatabaseMetadata.STMT_START_ROW.getName(), DatabaseMetadata.STMT_START_ROW.getName());
		entry.put(DatabaseMetadata.STMT_PATH_STR.getName(), DatabaseMetadata.STMT_PATH_STR.getName());
	}

	/**
	 * Program usage filters have no include entry.
	 */
	@Override
	protected void addFilterEntryInfoInclude(FilterEntry entry) {
	}
}
