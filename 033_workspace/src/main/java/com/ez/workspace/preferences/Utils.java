package com.ez.workspace.preferences;

import org.eclipse.core.runtime.Platform;

/**
 * Helpers of the general settings.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * @return the temporary folder of the settings (tempFolderPathPreference of com.ez.workspace),
	 *         the system's one outside a running platform or while none is set
	 */
	public static String getTemporaryFolder() {
		String folder = Platform.isRunning()
				? Platform.getPreferencesService().getString("com.ez.workspace", "tempFolderPathPreference", null, null) //$NON-NLS-1$ //$NON-NLS-2$
				: null;
		return folder != null && !folder.isEmpty() ? folder : System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
	}
}
