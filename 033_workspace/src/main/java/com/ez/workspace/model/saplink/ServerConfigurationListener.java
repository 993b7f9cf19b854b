package com.ez.workspace.model.saplink;

/**
 * Listener of changes in the configuration server of a plugin
 *
 */
public interface ServerConfigurationListener {

	public void deleteServerConfiguration(SAPServerConfiguration servConf);

	public void addServerConfiguration(SAPServerConfiguration servConf);

	public void setDefaultServerConfiguration(SAPServerConfiguration servConf);

	public void preferencesChanged();

	/**
	 * Receives both the previous and the new configuration so a listener can find the old entry
	 * before replacing it.
	 */
	public void changeServerConfiguration(SAPServerConfiguration oldServConf,
			SAPServerConfiguration servConf);

}
