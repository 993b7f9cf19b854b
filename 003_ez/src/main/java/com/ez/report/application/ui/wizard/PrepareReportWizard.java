package com.ez.report.application.ui.wizard;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.reports.ui.selectiondialog.AbstractReportWizard;

/**
 * Wizard that gathers the settings of a mainframe report or graph analysis: each page keeps its
 * values in it with set(key, value), e.g. "selected resources" or "selected path".
 */
public class PrepareReportWizard extends AbstractReportWizard {

	/**
	 * @return the folder chosen for the results, or null
	 */
	public String getSelectedPath() {
		return (String) getValue(SelectPathPage.SELECTED_PATH);
	}

	@Override
	protected EZObjectType createApplicableInputType(Integer type) {
		return new EZObjectType();
	}
}
