package com.ez.analysis.display.view;

import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

/**
 * Shows the graphs of the finished graph analysis jobs, one tab each.
 */
public class GraphsView extends AnalysisResultsView {

	public static final String ID = "com.ez.analysis.display.view.GraphsView"; //$NON-NLS-1$

	@Override
	protected boolean accepts(AbstractAnalysisJob job) {
		return job instanceof GraphAnalysisJob;
	}
}
