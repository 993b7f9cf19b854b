package com.ez.analysis.mainframe.usage.imsdb.common;

import com.ez.analysis.mainframe.usage.programs.BasicProgramDescriptor;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.HashMap;
import java.util.Map;

/**
 * The descriptor of an IMS/DB usage analysis.
 */
public abstract class IMSDBBasicUsageDescriptor extends BasicProgramDescriptor {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

	public IMSDBBasicUsageDescriptor(AbstractAnalysis analysis) {
		super(analysis);
	}

	@Override
	public ResultElementType getSpecificElementType() {
		return ResultElementType.IMSDB_DATABASE;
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
}
