/*
 * Builds the two filter entries of a variable usage analysis, a program entry and then a variable
 * entry, and records which program type the analysis targets. The constructor fixes the type first
 * and then fills the entries from the default patterns. Each entry maps result column names to the
 * SQL column expressions or procedure parameter it binds. The results tree gets one level per
 * in-use filter entry, in filter order, so adding the program entry first puts programs on the
 * level above variables.
 */
package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.analysis.mainframe.usage.model.validation.IntRangePreferenceValidator;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.Map;

/**
 * The filter of a variable usage analysis: the programs of one program type, then their
 * variables.
 */
public abstract class ProgramVarFilter extends BasicProgramFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	private final int programTypeId;

	public ProgramVarFilter(Map<ResultElementType, StringBuilder> defaultPatterns, int programTypeId) {
		super(defaultPatterns, ResultElementType.VARIABLE);
		// Assigned before the entries are built, so anything read through getProgramTypeId during
		// that step sees this value.
		this.programTypeId = programTypeId;
		addFilterEntries(defaultPatterns, DEFAULT_LIMIT_VALUE);
	}

	@Override
	protected int getProgramTypeId() {
		return programTypeId;
	}

	@Override
	protected void addFilterEntries(Map<ResultElementType, StringBuilder> patterns, Integer limit) {
		FilterEntry program = makeFilterEntry(ResultElementType.PROGRAM, patterns, limit);
		program.put(FilterEntry.PARAMETER_NAME_KEY, "@PrgName"); //$NON-NLS-1$
		// Only the program entry gets a preference-backed validator for its limit; the variable
		// entry keeps what makeFilterEntry gives it.
		program.setValidator(FilterEntry.LIMIT,
				new IntRangePreferenceValidator(DEFAULT_LIMIT_VALUE, null, 0, getProgramLimitPrefStoreKey(), 0));
		addFilterEntryInfoProgram(program);
		entries.add(program);

		FilterEntry variable = makeFilterEntry(ResultElementType.VARIABLE, patterns, limit);
		// A shared constant, so this entry's parameter name matches the one defined on the
		// descriptor side.
		variable.put(FilterEntry.PARAMETER_NAME_KEY, BasicProgramDescriptor.VARIABLE_PARAMETER_NAME);
		addFilterEntryInfoVariable(variable);
		entries.add(variable);
	}

	/**
	 * The columns of the variables and of the statements using them.
	 */
	protected void addFilterEntryInfoVariable(FilterEntry e) {
		// These are qualified with the Variables table, unlike the statement columns added below,
		// which map to their own names.
		e.put(DatabaseMetadata.VAR_ID.getName(), "Variables.VarID"); //$NON-NLS-1$
		e.put(DatabaseMetadata.VAR_NAME.getName(), "Variables.VarName"); //$NON-NLS-1$
		e.put(DatabaseMetadata.VAR_iLevel.getName(), "Variables.iLevel"); //$NON-NLS-1$
		addFilterEntryInfoSpecificUsageElem(e);
	}

	@Override
	protected void addFilterEntryInfoSpecificUsageElem(FilterEntry entry) {
		entry.put(DatabaseMetadata.STMT_TYPE.getName(), DatabaseMetadata.STMT_TYPE.getName());
		entry.put(DatabaseMetadata.STMT_bREAD.getName(), DatabaseMetadata.STMT_bREAD.getName());
		entry.put(DatabaseMetadata.STMT_START_ROW.getName(), DatabaseMetadata.STMT_START_ROW.getName());
		entry.put(DatabaseMetadata.STMT_PATH_STR.getName(), DatabaseMetadata.STMT_PATH_STR.getName());
	}

	/**
	 * Variable usage filters have no include entry.
	 */
	@Override
	protected void addFilterEntryInfoInclude(FilterEntry entry) {
	}
}
