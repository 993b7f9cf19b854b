package com.ez.eclient.preferences.ui;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Preference stores of the preference pages.
 */
public class PreferenceStoreFactory {

	/**
	 * @return the store of the qualifier in the server scope
	 */
	public static IPreferenceStore createServerPreferences(String qualifier) {
		return new PersistentPreferencesStoreAdapter(qualifier, "server"); //$NON-NLS-1$
	}

	/**
	 * @return the store of the qualifier in the workspace (instance) scope
	 */
	public static IPreferenceStore createWorkspacePreferences(String qualifier) {
		return new PersistentPreferencesStoreAdapter(qualifier, "local"); //$NON-NLS-1$
	}
}
