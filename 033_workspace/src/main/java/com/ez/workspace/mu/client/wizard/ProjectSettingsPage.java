/*
 * Builds a wizard page whose title and description come from message resources and which starts
 * out not complete. It lets the wizard move on to the next page only when the inherited
 * canContinue check passes.
 */
package com.ez.workspace.mu.client.wizard;

import com.ez.workspace.ui.internal.Messages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectSettingsPage extends BaseProjectSettingsPage {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; //$NON-NLS-1$
	private static Logger L = LoggerFactory.getLogger(ProjectSettingsPage.class);
	String defaultPageDescription = Messages.getString(ProjectSettingsPage.class, "page.description");

	/**
	 * Constructor.
	 */
	protected ProjectSettingsPage(String pageName) {
		super(pageName);
		setTitle(Messages.getString(ProjectSettingsPage.class, "page.title"));
		setDescription(defaultPageDescription);
		// Starts incomplete so the wizard does not treat this page as finished before its input is
		// accepted.
		setPageComplete(false);
	}

	/**
	 * Next is enabled from canContinue alone, not from the page-complete flag set in the
	 * constructor.
	 */
	public boolean canFlipToNextPage() {
		return canContinue();
	}
	
}
