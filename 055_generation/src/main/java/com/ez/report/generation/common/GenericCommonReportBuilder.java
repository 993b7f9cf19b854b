package com.ez.report.generation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the report builders: the inputs chosen for the report and the parameters handed to its
 * template.
 */
public abstract class GenericCommonReportBuilder {

	/** the inputs of the report (selection, options, settings), set by the caller */
	protected Map inputs = new HashMap();

	/** the parameters of the report template */
	protected Map parameters = new HashMap();

	public void setInputs(Map inputs) {
		this.inputs = inputs;
	}

	/**
	 * Drops what the builder keeps in memory.
	 */
	public void cleanMemory() {
		if (parameters != null) {
			parameters.clear();
		}
	}
}
