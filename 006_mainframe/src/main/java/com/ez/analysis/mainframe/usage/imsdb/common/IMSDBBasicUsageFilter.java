package com.ez.analysis.mainframe.usage.imsdb.common;

import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.analysis.mainframe.usage.model.validation.IntRangePreferenceValidator;
import com.ez.analysis.mainframe.usage.programs.BasicProgramFilter;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.Map;

/**
 * The filter of an IMS/DB usage analysis: the programs, the databases, then their segments; the
 * databases and segments are the logical ones or the physical ones.
 */
public abstract class IMSDBBasicUsageFilter extends BasicProgramFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

	private final boolean logical;

	/**
	 * @param logical whether the filter is for the logical databases and segments
	 */
	public IMSDBBasicUsageFilter(Map<ResultElementType, StringBuilder> defaultPatterns, boolean logical) {
		super(defaultPatterns, logical ? ResultElementType.IMSDB_LOGICAL : ResultElementType.IMSDB_DATABASE);
		this.logical = logical;
		addFilterEntries(defaultPatterns, DEFAULT_LIMIT_VALUE);
	}

	@Override
	protected void addFilterEntries(Map<ResultElementType, StringBuilder> patterns, Integer limit) {
		FilterEntry program = makeFilterEntry(ResultElementType.PROGRAM, patterns, limit);
		program.setValidator(FilterEntry.LIMIT,
				new IntRangePreferenceValidator(DEFAULT_LIMIT_VALUE, null, 0, getProgramLimitPrefStoreKey(), 0));
		addFilterEntryInfoProgram(program);
		entries.add(program);

		FilterEntry database = makeFilterEntry(specificElementType, patterns, limit);
		database.setValidator(FilterEntry.LIMIT,
				new IntRangePreferenceValidator(DEFAULT_LIMIT_VALUE, null, 0, "IMSDBUsageIMSDBDatabaseTypeLimit", 0)); //$NON-NLS-1$
		addColumnsForIMSDB(database);
		entries.add(database);

		FilterEntry segment = makeFilterEntry(
				logical ? ResultElementType.IMSDB_LOGICAL_SEGMENT : ResultElementType.IMSDB_SEGMENT, patterns, limit);
		addColumnsForSegments(segment);
		entries.add(segment);
	}

	/**
	 * Adds the columns of the databases to the entry.
	 */
	protected void addColumnsForIMSDB(FilterEntry e) {
		e.put(DatabaseMetadata.IMSDB_DB_ID.getName(), DatabaseMetadata.IMSDB_DB_ID.getName());
		e.put(DatabaseMetadata.IMSDB_DB_NAME.getName(), DatabaseMetadata.IMSDB_DB_NAME.getName());
		e.put(DatabaseMetadata.IMSDB_DB_TYPE.getName(), DatabaseMetadata.IMSDB_DB_TYPE.getName());
	}

	/**
	 * Adds the columns of the segments to the entry.
	 */
	protected void addColumnsForSegments(FilterEntry e) {
		e.put(DatabaseMetadata.IMSDB_SEGMENT_ID.getName(), DatabaseMetadata.IMSDB_SEGMENT_ID.getName());
		e.put(DatabaseMetadata.IMSDB_SEGMENT_NAME.getName(), DatabaseMetadata.IMSDB_SEGMENT_NAME.getName());
	}

	/**
	 * Adds the columns that every entry needs: the statements of the programs.
	 */
	protected void addMandatoryColumns(FilterEntry e) {
		e.put(DatabaseMetadata.STMT_TYPE.getName(), DatabaseMetadata.STMT_TYPE.getName());
		e.put(DatabaseMetadata.STMT_bREAD.getName(), DatabaseMetadata.STMT_bREAD.getName());
		e.put(DatabaseMetadata.STMT_START_ROW.getName(), DatabaseMetadata.STMT_START_ROW.getName());
		e.put(DatabaseMetadata.STMT_PATH_STR.getName(), DatabaseMetadata.STMT_PATH_STR.getName());
	}

	@Override
	protected void addFilterEntryInfoSpecificUsageElem(FilterEntry entry) {
		addColumnsForIMSDB(entry);
	}

	/**
	 * IMS/DB usage filters have no include entry.
	 */
	@Override
	protected void addFilterEntryInfoInclude(FilterEntry entry) {
	}

	/** The programs of any type use IMS/DB; COBOL ones are asked for. */
	@Override
	protected int getProgramTypeId() {
		return 1;
	}

	@Override
	protected String getProgramLimitPrefStoreKey() {
		return "IMSDBUsageProgramLimit"; //$NON-NLS-1$
	}
}
