package com.ez.workspace.preferences;

import com.ez.workspace.Activator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The preferences of the workspace plug-in that the other plug-ins read, e.g. the level limit of
 * the call graphs ("callgraphLevelsLimitedPreference", "callgraphLimitExceed").
 */
public class WorkspacePrefUtils {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; //$NON-NLS-1$

	private static IPreferenceStore store;

	/**
	 * @return the preference store of the workspace plug-in, kept in the workspace's preferences;
	 *         outside the platform, one in memory
	 */
	public static synchronized IPreferenceStore getPreferenceStore() {
		if (store == null) {
			store = Platform.isRunning() ? Activator.getDefault().getPreferenceStore() : new PreferenceStore();
		}
		return store;
	}
}
