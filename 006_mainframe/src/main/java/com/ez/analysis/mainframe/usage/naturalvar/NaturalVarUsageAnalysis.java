/*
 * Binds the shared usage analysis to Natural variables by naming its analysis type and by reusing
 * NaturalVarDescriptor's id as its usage analysis id.
 */
package com.ez.analysis.mainframe.usage.naturalvar;

import com.ez.analysis.mainframe.usage.AbstractUsageAnalysis;
import com.ez.internal.analysis.AnalysisType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NaturalVarUsageAnalysis extends AbstractUsageAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

	

	private static final Logger L = LoggerFactory.getLogger(NaturalVarUsageAnalysis.class);

	protected AnalysisType getAnalysisType() {
		// Selects NATURAL_VARIABLE_USAGE_ACTION, in contrast with NATURAL_USAGE_ACTION in the
		// program-level analysis.
		return AnalysisType.NATURAL_VARIABLE_USAGE_ACTION;
	}
	
	/** 
	 * @see com.ez.analysis.mainframe.usage.AbstractUsageAnalysis#getUsageAnalysisId()
	 */
	@Override
	protected String getUsageAnalysisId() {
		 // Read from NaturalVarDescriptor so that the analysis, descriptor and state ids stay
		 // equal.
		 return NaturalVarDescriptor.MAINFRAME_NATURAL_VAR_USAGE;
	}
}
