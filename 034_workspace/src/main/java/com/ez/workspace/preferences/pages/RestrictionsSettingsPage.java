/*
 * Provides a container preference page whose only content is a column of links to the preference
 * pages registered beneath it. Its page id is the key used to look up those child pages, and the
 * constructor removes the Default and Apply buttons because the page has no values of its own.
 */
package com.ez.workspace.preferences.pages;

import com.ez.common.ui.preferences.PreferencesUtil;
import com.ez.workspace.ui.internal.Messages;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 *
 * Container page for preference pages that contain restrictions
 *
 */
public class RestrictionsSettingsPage extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Northwind Ltd\n" + "5737-B16\n" + "\ufffd\ufffd Copyright Northwind Ltd. 2003, 2018.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

	/**
	 * the id of this page
	 */
	static final String PAGE_ID = "com.ez.workspace.preferences.restrictionspage";

	public RestrictionsSettingsPage() {
		super();
		// Done in the constructor because the buttons have to be suppressed before the page's
		// controls are created.
		noDefaultAndApplyButton();
		this.setDescription(Messages.getString(RestrictionsSettingsPage.class, "page.description"));
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 10;
		layout.marginWidth = 0;
		c.setLayout(layout);
		c.setFont(parent.getFont());
		// Child pages come back keyed by string; a null or empty result leaves the page showing
		// only its description.
		Map<String, IConfigurationElement> toAdd = PreferencesUtil.getChildrenPages(PAGE_ID);

		if (toAdd != null && !toAdd.isEmpty()) {
			PreferencesUtil.addLinksToPages(toAdd, c);
		}
		return c;
	}

	@Override
	public void init(IWorkbench workbench) {
		// NOOP
	}

}
