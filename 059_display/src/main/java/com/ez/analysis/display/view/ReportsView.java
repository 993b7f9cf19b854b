package com.ez.analysis.display.view;

import com.ez.workspace.analysis.job.AbstractAnalysisJob;

/**
 * Shows the reports of the report jobs, one tab each.
 */
public class ReportsView extends AnalysisResultsView {

	public static final String ID = "com.ez.analysis.display.view.ReportsView"; //$NON-NLS-1$

	@Override
	protected boolean accepts(AbstractAnalysisJob job) {
		return isReport(job);
	}
}
