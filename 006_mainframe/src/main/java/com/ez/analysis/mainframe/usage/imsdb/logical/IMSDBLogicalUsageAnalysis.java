/*
 * Plugs the logical IMSDB usage analysis into the shared usage-analysis base by supplying two
 * identifiers: the usage id and the analysis action type.
 */
package com.ez.analysis.mainframe.usage.imsdb.logical;

import com.ez.analysis.mainframe.usage.AbstractUsageAnalysis;
import com.ez.internal.analysis.AnalysisType;

/**
 * IMSDB usage analysis class.
 * 
 *
 */
public class IMSDBLogicalUsageAnalysis extends AbstractUsageAnalysis
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";


	/**
	 * @see com.ez.analysis.mainframe.usage.AbstractUsageAnalysis#getUsageAnalysisId()
	 */
	@Override
	protected String getUsageAnalysisId() 
	{
		// Returns the same constant as IMSDBLogicalUsageDescriptor.getId and State.getId, so all
		// three report one id.
		return IMSDBLogicalUsageDescriptor.IMSDB_LOGICAL_USAGE;
	}

	protected AnalysisType getAnalysisType() 
	{
		return AnalysisType.IMSDB_LOGICAL_USAGE_ANALYSIS_ACTION;
	}

}
