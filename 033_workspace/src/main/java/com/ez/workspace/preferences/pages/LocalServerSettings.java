package com.ez.workspace.preferences.pages;

import com.ez.eclient.preferences.ui.PersistentPreferencesStoreAdapter;
import com.ez.workspace.ui.internal.Messages;

/**
 * Servers preferences page (local settings).
 */
public class LocalServerSettings extends GlobalServerSettings {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor" // $NON-NLS-1$
			+ "\n5737-B16" // $NON-NLS-1$
			+ "\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2018." + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor" //$NON-NLS-1$
			+ "\n\n"; //$NON-NLS-1$

	/** Page identifier */
	public static final String PAGE_ID = "ezsource4sapclient.preferences.SettingsPage"; //$NON-NLS-1$

	public LocalServerSettings() {
		super();
		// Set after super() returns but before createMainFieldEditors runs, so the block is built
		// in local mode.
		isLocal = true;
		// Replaces the global "server" store set by the superclass with the "local" scope.
		setPreferenceStore(new PersistentPreferencesStoreAdapter(
				"general.networking.eclipse_servers", "local", false)); //$NON-NLS-1$ //$NON-NLS-2$
		setDescription(Messages.getString(LocalServerSettings.class, "page.description")); //$NON-NLS-1$
	}

	/**
	 * @return the identifier of the global page page ID
	 */
	@Override
	protected String getGlobalPageID() {
		// Links the local page to the global servers page.
		return GlobalServerSettings.PAGE_ID;
	}

}
