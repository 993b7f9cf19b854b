package com.ez.internal.utils;

import com.ez.internal.Activator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The preferences of the internal plug-in, which the plug-ins built on it share (for example the
 * database server type that the database plug-in defaults to).
 */
public class PreferenceConstants {

	private static IPreferenceStore internalStore;

	private PreferenceConstants() {
	}

	/**
	 * @return the preference store of the internal plug-in (instance scope); outside the platform, a
	 *         store kept in memory
	 */
	public static synchronized IPreferenceStore getInternalPrefStore() {
		if (internalStore == null) {
			internalStore = Platform.isRunning() ? new ScopedPreferenceStore(InstanceScope.INSTANCE, Activator.PLUGIN_ID)
					: new PreferenceStore();
		}
		return internalStore;
	}
}
