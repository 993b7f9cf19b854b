package com.ez.analysisbrowser.actions;

import com.ez.workspace.analysis.EZAnalysisType;

/**
 * Base of the descriptors of the analyses that the analysis browser runs: the analysis type, the
 * action of the step, its result viewer and state.
 */
public abstract class DescriptorAdapter implements IActionDescriptor {

	protected IAction action;

	private final EZAnalysisType analysisType;

	private String name;

	public DescriptorAdapter(EZAnalysisType analysisType) {
		this.analysisType = analysisType;
		this.name = analysisType != null ? analysisType.getName() : null;
	}

	public EZAnalysisType getAnalysisType() {
		return analysisType;
	}

	public IAction getAction() {
		return action;
	}

	/**
	 * The viewer of the step's result; none by default.
	 */
	public IResultViewer getResultViewer() {
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
