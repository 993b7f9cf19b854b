/*
 * Stand-in for GenerateReportWizard of the PD Tools dtcc plug-in (a host product that can't be had):
 * takes the coverage output of a run (a local file in place of the host data set) into the data set
 * folder and shows it in a fresh output view.
 */
package com.ibm.pdtools.dtcc.ui.wizards;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.wizard.Wizard;

import com.ibm.pdtools.common.util.FileUtil;
import com.ibm.pdtools.dtcc.model.codecoverage.CodeCoverageTags;
import com.ibm.pdtools.dtcc.ui.actions.UIManager;

public class GenerateReportWizard extends Wizard {

	private final FieldPage page = new FieldPage("Generate code coverage report", "Coverage output file:");

	public GenerateReportWizard() {
		setWindowTitle(page.getTitle());
	}

	@Override
	public void addPages() {
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		try {
			FileUtil.copyFile(new File(page.getValue()), new File(CodeCoverageTags.OUTPUT_XML_FILE));
		} catch (IOException e) {
			page.setErrorMessage(e.toString());
			return false;
		}
		UIManager.hideOutputTreeView();
		UIManager.getSingleton().openOutputTreeView();
		return true;
	}

}
