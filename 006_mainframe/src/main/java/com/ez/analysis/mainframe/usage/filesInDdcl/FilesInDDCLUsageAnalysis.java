/*
 * Plugs the Files In DDCL usage action into AbstractUsageAnalysis by supplying its AnalysisType
 * and its usage analysis id string.
 */
package com.ez.analysis.mainframe.usage.filesInDdcl;

import com.ez.analysis.mainframe.usage.AbstractUsageAnalysis;
import com.ez.internal.analysis.AnalysisType;

/**
 * Specifies the Files In DDCL Usage Action
 * 
 * 
 */
public class FilesInDDCLUsageAnalysis extends AbstractUsageAnalysis {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	protected AnalysisType getAnalysisType() {
		return AnalysisType.FILES_IN_DDCL_USAGE_ACTION;
	}

	@Override
	protected String getUsageAnalysisId() {
		// This is the same string that State.getId returns in this package.
		return "com.ez.analysis.mainframe.usage.filesInDdcl";
	}

}
