package com.ez.mainframe.gui.filters;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Inputs filter of the analyses of one mainframe project: it shows the wizard of
 * {@link #getWizard()} (whose pages find the project as "PROJECT_INFO"), then puts the graph
 * settings the user chose into the analysis context and lets {@link #processWizardData} take the
 * rest.
 */
public abstract class ProjectInputsFilter extends InputsFilter {

	private static final String[] SETTINGS = { "graph direction: forward or backward or both", "is graph limited", //$NON-NLS-1$ //$NON-NLS-2$
			"limit number for graph levels" }; //$NON-NLS-1$

	protected abstract PrepareReportWizard getWizard();

	@Override
	public boolean filterInputs(AbstractAnalysis analysis) {
		final PrepareReportWizard wizard = getWizard();
		wizard.set("PROJECT_INFO", analysis.getContextValue("PROJECT_INFO")); //$NON-NLS-1$ //$NON-NLS-2$
		Display.getDefault().syncExec(() -> {
			Shell parent = new Shell(Display.getDefault());
			try {
				WizardDialog dialog = new WizardDialog(parent, wizard);
				dialog.create();
				if (dialog.open() != WizardDialog.OK) {
					wizard.performCancel();
				}
			} finally {
				parent.dispose();
			}
		});
		if (wizard.isCanceled()) {
			return true;
		}
		for (String key : SETTINGS) {
			analysis.addContextValue(key, wizard.getValue(key));
		}
		processWizardData(wizard, analysis);
		return false;
	}

	/**
	 * Turns the inputs kept in the context as "input_list" into the ids of the objects they stand
	 * for.
	 */
	protected void processWizardData(PrepareReportWizard wizard, AbstractAnalysis analysis) {
		List<Object> ids = new ArrayList<Object>();
		for (Object input : analysis.getContextListValue("input_list")) { //$NON-NLS-1$
			ids.add(input instanceof EZObjectType ? ((EZObjectType) input).getEntID() : input);
		}
		analysis.addContextValue("input_list", ids); //$NON-NLS-1$
	}
}
