/*
 * Stand-in for DataCollectWizard of the PD Tools dtcc plug-in (a host product that can't be had): names
 * new selection criteria for collecting coverage data, creates their file in the workspace project
 * ".dtcc", opens it in the selection criteria editor and refreshes the selection criteria view.
 */
package com.ibm.pdtools.dtcc.ui.wizards;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.Wizard;

import com.ibm.pdtools.common.ui.views.ViewName;
import com.ibm.pdtools.dtcc.ui.actions.UIManager;

public class DataCollectWizard extends Wizard {

	private final FieldPage page = new FieldPage("Collect code coverage data", "Selection criteria name:");

	public DataCollectWizard() {
		setWindowTitle(page.getTitle());
	}

	@Override
	public void addPages() {
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		if (page.getValue().isEmpty()) {
			page.setErrorMessage("Name the selection criteria.");
			return false;
		}
		try {
			UIManager.getSingleton().openSelectCriteriaEditor(new ViewName(page.getValue()));
		} catch (CoreException | IOException e) {
			page.setErrorMessage(e.getMessage());
			return false;
		}
		UIManager.getSingleton().refreshSelectionCriteriaView();
		return true;
	}

}
