package com.ez.eclient.preferences.service;

import java.util.Properties;

/**
 * Can be used by configurator extensions
 */
public interface Configurator {

	/**
	 * <p>
	 * Will be called before the preferences service is instantiated.<br>
	 * It may adjust the initial values.
	 * </p>
	 * 
	 * @param initProps
	 *            the initial values
	 */
	void preConfigure(Properties initProps);

	/**
	 * <p>
	 * Will be called after the preferences service is instantiated.
	 * </p>
	 * 
	 * @param prefs
	 *            the preferences service
	 */
	void postConfigure(DynamicPreferencesService prefs);
}
