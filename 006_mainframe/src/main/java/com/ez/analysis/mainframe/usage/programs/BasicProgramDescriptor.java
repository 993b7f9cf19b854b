/*
 * Abstract base for descriptors of program-usage analyses, built from an analysis whose type is
 * passed to the adapter. Query building always goes through the shared program-ids intersection
 * builder. Subclasses must name their stored procedures with temp tables and their specific
 * element type. By default the descriptor has no database view, no extra temp table maps and no
 * reorder-results action.
 */
package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.db.ColumnInfo;
import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.adapters.UsageDescriptorAdapter;
import com.ez.analysis.mainframe.usage.queries.AbstractQueryBuilder;
import com.ez.analysis.mainframe.usage.queries.ProgramIdsIntersectionQueryBuilder;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.Map;

public abstract class BasicProgramDescriptor extends UsageDescriptorAdapter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$ 

	public static final String PARAGRAPH_PARAMETER_NAME = "@ParaName"; //$NON-NLS-1$
	public static final String VARIABLE_PARAMETER_NAME = "@VarName"; //$NON-NLS-1$

	public static final String INCLUDE_PARAMETER_NAME = "@InclName"; //$NON-NLS-1$
	public static final String CSECT_PARAMETER_NAME = "@CSECTName"; //$NON-NLS-1$
	public static final String ENTRY_PARAMETER_NAME = "@ENTRYName"; //$NON-NLS-1$

	/**
	 * Marker strings derived from the assembler entry, assembler CSECT and macro result element
	 * types, computed once at class load for subclasses to use.
	 */
	protected static final String ENTRY_LIKE_OR_IN_MARKER = FilterData.getResElemTypeMarker(ResultElementType.ASSEMBLER_ENTRY);
	protected static final String CSECT_LIKE_OR_IN_MARKER = FilterData.getResElemTypeMarker(ResultElementType.ASSEMBLER_CSECT);
	protected static final String MACRO_LIKE_OR_IN_MARKER = FilterData.getResElemTypeMarker(ResultElementType.MACRO);

	public BasicProgramDescriptor(AbstractAnalysis analysis) {
		super(analysis.getType());
	}

	@Override
	protected AbstractQueryBuilder getQueryBuilder() {
		// Every descriptor of this family returns the same builder instance from getInstance.
		return ProgramIdsIntersectionQueryBuilder.getInstance();
	}

	/**
	 * @return Map containing stored procedure names and each stored procedure temp table name
	 */
	public abstract Map<String, String> getStoredProcedureSelectProgramIDs();

	@Override
	public boolean hasReorderResultsAction() {
		// Reordering results is switched off for all program descriptors unless a subclass
		// overrides this.
		return false;
	};

	public abstract ResultElementType getSpecificElementType();


	@Override
	public String getDatabaseViewName() {
		// Null here means the descriptor has no database view of its own.
		return null;
	}

	/**
	 * Both temp-table maps default to null; subclasses that need extra temp tables override them.
	 */
	public Map<String, ColumnInfo[]> getStoreProceduresTempTables() {
		return null;
	}

	public Map<String, String> getStoreProceduresAditionalTempTable() {
		return null;
	}
}
