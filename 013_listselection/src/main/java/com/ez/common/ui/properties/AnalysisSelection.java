package com.ez.common.ui.properties;

import java.util.Set;

/**
 * The selection given to the properties view for an analysis result as a whole: the analysis name,
 * its type label and its inputs.
 */
public class AnalysisSelection {

	private String analysisName;
	private String analysisType;
	private Set inputs;

	public void setAnalysisName(String analysisName) {
		this.analysisName = analysisName;
	}

	public void setAnalysisType(String analysisType) {
		this.analysisType = analysisType;
	}

	public void setInputs(Set inputs) {
		this.inputs = inputs;
	}
}
