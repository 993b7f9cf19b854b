/*
 * Builds the filter for the Files In DDCL usage action as two FilterEntry objects, one for DDCL
 * element file names and one for DDCL element names. Each entry gets a dynamic parameter name, a
 * limit validator at index 3 and the DatabaseMetadata column names it carries. The entries are
 * added to the inherited entries list in a fixed order: the file-name entry first, then the
 * element entry.
 */
package com.ez.analysis.mainframe.usage.filesInDdcl;

import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.analysis.mainframe.usage.model.validation.IntRangePreferenceValidator;
import com.ez.analysis.mainframe.usage.model.validation.Validator;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.ArrayList;
import java.util.Map;

/**
 * Specifies the filter for Files In DDCL Usage Action
 * 
 * 
 */
public class FilesInDDCLFilter extends FilterData {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	private static final int DEFAULT_LIMIT_VALUE = 50;

	public FilesInDDCLFilter(Map<ResultElementType, StringBuilder> defaultPatterns) {
		canSkipFilterEntry = false;

		/*
		 * DDCL ELEMENT FILE NAME
		 */
		FilterEntry entry;
		// Both entries are created with this same starting limit of 50, which is also the first
		// argument of each validator, so changing DEFAULT_LIMIT_VALUE moves all of them together.
		int limit = DEFAULT_LIMIT_VALUE;
		// Each entry gets its own validator instance, keyed "DDCLElemFileLimit" here and
		// "DDCLElemLimit" below, so the two limits are checked under separate preference keys.
		Validator<Integer> limitValidator = new IntRangePreferenceValidator(DEFAULT_LIMIT_VALUE, null, 0,
				"DDCLElemFileLimit", 0);
		// A fresh list replaces whatever entries held, and the order of the add calls below fixes
		// the order of the entries.
		entries = new ArrayList<FilterEntry>();
		entry = makeFilterEntry(ResultElementType.DDCL_ELEMENT_FILE_NAME, defaultPatterns, limit);
		// Each entry carries its own parameter name: this one uses "@ddclElemFileName" and the
		// element entry uses "@ddclElemName".
		entry.put("DynamicProcParamName", "@ddclElemFileName"); //$NON-NLS-1$
		// Both entries register their validator at index 3, so that slot must stay the same for
		// both if FilterEntry's indexing changes.
		entry.setValidator(3, limitValidator);
		// Each column name is stored under itself as the key, and this entry carries seven
		// columns: name, id, start and end row, start and end column, and path.
		entry.put(DatabaseMetadata.DDCL_ELEM_FILE_NAME.getName(), DatabaseMetadata.DDCL_ELEM_FILE_NAME.getName());
		entry.put(DatabaseMetadata.DDCL_ELEM_FILE_ID.getName(), DatabaseMetadata.DDCL_ELEM_FILE_ID.getName());
		entry.put(DatabaseMetadata.DDCL_ELEMENT_FILE_START_ROW.getName(),
				DatabaseMetadata.DDCL_ELEMENT_FILE_START_ROW.getName());
		entry.put(DatabaseMetadata.DDCL_ELEMENT_FILE_END_ROW.getName(),
				DatabaseMetadata.DDCL_ELEMENT_FILE_END_ROW.getName());
		entry.put(DatabaseMetadata.DDCL_ELEMENT_FILE_START_COL.getName(),
				DatabaseMetadata.DDCL_ELEMENT_FILE_START_COL.getName());
		entry.put(DatabaseMetadata.DDCL_ELEMENT_FILE_END_COL.getName(),
				DatabaseMetadata.DDCL_ELEMENT_FILE_END_COL.getName());
		entry.put(DatabaseMetadata.DDCL_FILE_PATH.getName(), DatabaseMetadata.DDCL_FILE_PATH.getName());
		// The entry is added only after all its puts, so the list never holds a half-filled entry.
		entries.add(entry);

		/*
		 * DDCL ELEM
		 */
		limitValidator = new IntRangePreferenceValidator(DEFAULT_LIMIT_VALUE, null, 0, "DDCLElemLimit", 0);
		// The entry and limit locals are reused, which is fine because the file-name entry is
		// already in the list.
		entry = makeFilterEntry(ResultElementType.DDCL_ELEMENT_NAME, defaultPatterns, limit);
		entry.put("DynamicProcParamName", "@ddclElemName"); //$NON-NLS-1$
		entry.setValidator(3, limitValidator);
		// This entry carries sixteen self-keyed columns: element name, id, type description and
		// type id, four position columns, path, then property name, id, path and four property
		// position columns.
		entry.put(DatabaseMetadata.DDCL_ELEM_NAME.getName(), DatabaseMetadata.DDCL_ELEM_NAME.getName());
		entry.put(DatabaseMetadata.DDCL_ELEM_ID.getName(), DatabaseMetadata.DDCL_ELEM_ID.getName());
		entry.put(DatabaseMetadata.DDCL_ELEM_TYPE_DESCRIPTION.getName(), DatabaseMetadata.DDCL_ELEM_TYPE_DESCRIPTION
				.getName());
		entry.put(DatabaseMetadata.DDCL_ELEM_TYPE_ID.getName(), DatabaseMetadata.DDCL_ELEM_TYPE_ID.getName());
		entry.put(DatabaseMetadata.DDCL_START_ROW.getName(), DatabaseMetadata.DDCL_START_ROW.getName());
		entry.put(DatabaseMetadata.DDCL_END_ROW.getName(), DatabaseMetadata.DDCL_END_ROW.getName());
		entry.put(DatabaseMetadata.DDCL_START_COL.getName(), DatabaseMetadata.DDCL_START_COL.getName());
		entry.put(DatabaseMetadata.DDCL_END_COL.getName(), DatabaseMetadata.DDCL_END_COL.getName());
		entry.put(DatabaseMetadata.DDCL_PATH.getName(), DatabaseMetadata.DDCL_PATH.getName());
		entry.put(DatabaseMetadata.DDCL_PROPERTY_NAME.getName(), DatabaseMetadata.DDCL_PROPERTY_NAME.getName());
		entry.put(DatabaseMetadata.DDCL_PROPERTY_ID.getName(), DatabaseMetadata.DDCL_PROPERTY_ID.getName());
		entry.put(DatabaseMetadata.DDCL_PROPERTY_PATH.getName(), DatabaseMetadata.DDCL_PROPERTY_PATH.getName());
		entry.put(DatabaseMetadata.DDCL_PROPERTY_START_ROW.getName(), DatabaseMetadata.DDCL_PROPERTY_START_ROW
				.getName());
		entry.put(DatabaseMetadata.DDCL_PROPERTY_END_ROW.getName(), DatabaseMetadata.DDCL_PROPERTY_END_ROW.getName());
		entry.put(DatabaseMetadata.DDCL_PROPERTY_START_COL.getName(), DatabaseMetadata.DDCL_PROPERTY_START_COL
				.getName());
		entry.put(DatabaseMetadata.DDCL_PROPERTY_END_COL.getName(), DatabaseMetadata.DDCL_PROPERTY_END_COL.getName());

		entries.add(entry);
	}
}
