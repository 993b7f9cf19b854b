/*
 * Supplies the wizard shown before an application master graph is created: one settings page with
 * localized title, description and graph-limit texts.
 */
package com.ez.graphs.callgraph.am;

import com.ez.graphs.SettingsCallgraphPage;
import com.ez.graphs.internal.Messages;
import com.ez.mainframe.gui.filters.ProjectInputsFilter;
import com.ez.report.application.ui.wizard.PrepareReportWizard;

/**
 * Filter definition; it is used to display a wizard for application master graph creation.
 *
 */
public class ApplicationMasterGraphSettingsFilter extends ProjectInputsFilter{

	@Override
	protected PrepareReportWizard getWizard() {
		// The window title and the page texts come from message keys of this class.
		PrepareReportWizard wizard = new PrepareReportWizard();
		String wizardName = Messages.getString(ApplicationMasterGraphSettingsFilter.class, "wizard.title");
		wizard.setWindowTitle(wizardName);

		String title = Messages.getString(ApplicationMasterGraphSettingsFilter.class, "page.title");
		String description = Messages.getString(ApplicationMasterGraphSettingsFilter.class, "page.description");
		// The two true flags are constructor options of SettingsCallgraphPage; the limit texts
		// label its graph-limit group and button.
		SettingsCallgraphPage settingsPage = new SettingsCallgraphPage("programs page", true, true);
		settingsPage.setTitle(title);
		settingsPage.setDescription(description);
		String limitGroupButtonText = Messages.getString(ApplicationMasterGraphSettingsFilter.class, "limit.group.txt");
		String limitGraphLblText = Messages.getString(ApplicationMasterGraphSettingsFilter.class, "limit.graph.btn.txt");
		settingsPage.setLimitGraphText(limitGroupButtonText, limitGraphLblText);
		wizard.addPage(settingsPage);
		
		return wizard;
	}

}
