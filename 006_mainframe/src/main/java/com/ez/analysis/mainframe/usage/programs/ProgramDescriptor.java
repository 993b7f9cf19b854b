package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.db.RowHeaderInfo;
import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.HashMap;
import java.util.Map;

/**
 * The descriptor of a program usage analysis.
 */
public abstract class ProgramDescriptor extends BasicProgramDescriptor {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	public ProgramDescriptor(AbstractAnalysis analysis) {
		super(analysis);
	}

	/**
	 * @return the procedure selecting the ids of the programs found, and its temporary table
	 */
	@Override
	public Map<String, String> getStoredProcedureSelectProgramIDs() {
		Map<String, String> procedures = new HashMap<String, String>();
		procedures.put(getProcedurePrefix() + "_SelectProgramIDs", "#" + getProcedurePrefix() + "_ProgramIDs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return procedures;
	}

	/**
	 * The elements of the analysis are named by the element name column.
	 */
	@Override
	protected void initElemTypeToElemNameColumnsMap() {
		super.initElemTypeToElemNameColumnsMap();
		elemTypeToElemNameColumns.put(getSpecificElementType(), DatabaseMetadata.ELEMENT_NAME.getName());
	}

	@Override
	protected void initTreeProvider() {
		resultsTreeProvider = new ProgramTreeProvider(this);
	}

	@Override
	public RowHeaderInfo getRowHeaderInfo() {
		return DatabaseMetadata.PROGRAM_HEADER_INFO;
	}
}
