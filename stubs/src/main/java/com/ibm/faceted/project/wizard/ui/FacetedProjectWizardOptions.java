/*
 * Stand-in for FacetedProjectWizardOptions of IBM's faceted project wizard framework, which can't be
 * had here: what a faceted project wizard shows.
 */
package com.ibm.faceted.project.wizard.ui;

public class FacetedProjectWizardOptions {

	private final boolean showChangeFeaturesButton;

	public FacetedProjectWizardOptions(boolean showChangeFeaturesButton) {
		this.showChangeFeaturesButton = showChangeFeaturesButton;
	}

	/** Whether the configuration page offers a button to choose the project's features. */
	public boolean shouldShowChangeFeaturesButton() {
		return showChangeFeaturesButton;
	}
}
