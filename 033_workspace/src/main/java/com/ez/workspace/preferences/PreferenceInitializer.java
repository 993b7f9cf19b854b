package com.ez.workspace.preferences;

import com.ez.internal.utils.Utils;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;

/**
 * Defaults of the general settings: the temporary folder of the system, and the application folder
 * for the logs.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; //$NON-NLS-1$

	@Override
	public void initializeDefaultPreferences() {
		DefaultScope.INSTANCE.getNode("com.ez.workspace").put("tempFolderPathPreference", //$NON-NLS-1$ //$NON-NLS-2$
				System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
		DefaultScope.INSTANCE.getNode("com.ez.eclient.logging.preferences").put("logPathPreference", //$NON-NLS-1$ //$NON-NLS-2$
				Utils.getApplicationDefaultPath());
	}
}
