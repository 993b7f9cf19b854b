package com.ez.analysis.mainframe.search.project;

import com.ez.analysis.mainframe.usage.AbstractUsageAnalysis;
import com.ez.internal.analysis.AnalysisType;

/**
 * The search in the files of mainframe projects: once allowed to run, it shows its step in the
 * analysis browser, with the projects as inputs.
 */
public class MainframeSearchAnalysis extends AbstractUsageAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	@Override
	protected AnalysisType getAnalysisType() {
		return AnalysisType.MAINFRAME_PROJECT_SEARCH_IN_FILES;
	}

	@Override
	protected String getUsageAnalysisId() {
		return MainframeSearchDescriptor.MAINFRAME_SEARCH;
	}
}
