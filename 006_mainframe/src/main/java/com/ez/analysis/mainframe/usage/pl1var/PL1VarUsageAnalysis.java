/*
 * Usage analysis for PL1 variables. It reports its analysis type and a usage id that is the same
 * constant PL1VarDescriptor and State return, so all three share one id.
 */
package com.ez.analysis.mainframe.usage.pl1var;

import com.ez.analysis.mainframe.usage.AbstractUsageAnalysis;
import com.ez.internal.analysis.AnalysisType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PL1 variable usage analysis for mainframe. Instance of {@link AbstractUsageAnalysis}. 
 */
public class PL1VarUsageAnalysis extends AbstractUsageAnalysis {
   
    public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n\ufffd\ufffd Copyright Northwind Systems 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

    private static final Logger L = LoggerFactory.getLogger(PL1VarUsageAnalysis.class);
    
	protected AnalysisType getAnalysisType() {
		return AnalysisType.PL1_VARIABLE_USAGE_ACTION;
	}
	
	@Override
	protected String getUsageAnalysisId() {
		// Shares the descriptor's constant so the analysis and its descriptor report the same id.
		return PL1VarDescriptor.MAINFRAME_PL1_VAR_USAGE;
	}

	
}
