package com.ez.internal.analysis.config.inputs;

/**
 * One kind of input that an analysis type accepts: the class of its input objects.
 */
public class AnalysisInputType {

	private final Class<?> input;

	public AnalysisInputType(Class<?> input) {
		this.input = input;
	}

	public Class<?> getInput() {
		return input;
	}

	@Override
	public String toString() {
		return input.getName();
	}
}
