package com.ez.eclient.preferences.service;

import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * Extends {@link IPreferencesService} with dynamic properties.
 */
public interface DynamicPreferencesService extends IPreferencesService {

	/**
	 * Marks a group as a server configuration group.
	 * 
	 * <p>
	 * Unless the user overwrite is set and allowed, settings of server
	 * configuration groups are looked up in the server scope first.
	 * </p>
	 * 
	 * @param group
	 *            the configuration group
	 */
	void registerServerConfigGroup(String group);

	/**
	 * Adds a listener to the preferences.
	 * 
	 * Suggested categories are "instance", "configuration",
	 * "configurationServer" and "default".
	 *
	 * @param category the category
	 * @param listener the listener
	 */
	void addPreferenceChangeListener(String category,
			IPreferenceChangeListener listener);

	/**
	 * Removes the listener.
	 *
	 * @param category the category
	 * @param listener the listener
	 */
	void removePreferenceChangeListener(String category,
			IPreferenceChangeListener listener);

}
