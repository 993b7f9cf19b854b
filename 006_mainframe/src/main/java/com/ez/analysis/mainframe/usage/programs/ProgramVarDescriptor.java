package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.db.RowHeaderInfo;
import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.HashMap;
import java.util.Map;

/**
 * The descriptor of a variable usage analysis, for the programs of one type.
 */
public abstract class ProgramVarDescriptor extends BasicProgramDescriptor {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	public ProgramVarDescriptor(AbstractAnalysis analysis) {
		super(analysis);
	}

	/** @return the program type whose variables are analysed */
	protected abstract int getProgramTypeId();

	@Override
	public ResultElementType getSpecificElementType() {
		return ResultElementType.VARIABLE;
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

	@Override
	protected void initTreeProvider() {
		resultsTreeProvider = new ProgramTreeProvider(this);
	}

	@Override
	public RowHeaderInfo getRowHeaderInfo() {
		return DatabaseMetadata.PROGRAM_VARIABLE_HEADER_INFO;
	}
}
