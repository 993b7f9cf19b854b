/*
 * Provides the Files In DDCL state by reporting the same id string that
 * FilesInDDCLUsageAnalysis.getUsageAnalysisId returns.
 */
package com.ez.analysis.mainframe.usage.filesInDdcl;

import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;

/**
 * State for Files In DDCL Action
 * 
 * 
 */
public class State extends UsageStateAdapter {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	@Override
	public String getId() {
		return "com.ez.analysis.mainframe.usage.filesInDdcl";
	}
}
