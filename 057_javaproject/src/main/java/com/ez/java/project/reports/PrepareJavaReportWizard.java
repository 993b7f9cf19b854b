package com.ez.java.project.reports;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.reports.ui.selectiondialog.AbstractReportWizard;

/**
 * Wizard that gathers the settings of an analysis of a Java project; its pages keep their values
 * in it with set(key, value).
 */
public class PrepareJavaReportWizard extends AbstractReportWizard {

	/**
	 * The elements chosen are Java files.
	 */
	@Override
	protected EZObjectType createApplicableInputType(Integer type) {
		return new EZObjectType();
	}
}
