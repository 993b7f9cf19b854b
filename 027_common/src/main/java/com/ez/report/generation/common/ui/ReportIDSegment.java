package com.ez.report.generation.common.ui;

import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.model.segments.AnalysisIDSegment;

/**
 * The segment naming a report analysis in the id of its result.
 */
public class ReportIDSegment extends AnalysisIDSegment {

	public ReportIDSegment(EZAnalysis analysis) {
		super(analysis);
	}
}
