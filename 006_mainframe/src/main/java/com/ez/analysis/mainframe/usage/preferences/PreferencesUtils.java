package com.ez.analysis.mainframe.usage.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The preferences of the usage analyses (their limits), kept by the plug-in; outside a running
 * platform they are kept in memory.
 */
public final class PreferencesUtils {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	private static final String PLUGIN_ID = "com.ez.analysis.mainframe.usage"; //$NON-NLS-1$

	private static IPreferenceStore store;

	private PreferencesUtils() {
	}

	public static synchronized IPreferenceStore getPreferenceStore() {
		if (store == null) {
			store = Platform.isRunning() ? new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID)
					: new PreferenceStore();
			store.setDefault("limit query results", true); //$NON-NLS-1$
		}
		return store;
	}
}
