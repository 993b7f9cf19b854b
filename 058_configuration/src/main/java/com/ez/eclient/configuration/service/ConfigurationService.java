package com.ez.eclient.configuration.service;

import com.ez.eclient.configuration.Configuration;

/**
 * Access to the client's configuration, kept in named sections of key/value settings.
 */
public abstract class ConfigurationService {

	private static ConfigurationService instance;

	/**
	 * @return the configuration service of the client
	 */
	public static synchronized ConfigurationService getDefault() {
		if (instance == null) {
			instance = new DefaultConfigurationService();
		}
		return instance;
	}

	/**
	 * @return the settings of the section
	 */
	public abstract Configuration getConfiguration(String section);
}
