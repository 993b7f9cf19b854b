/*
 * Declares the manager for SAP server configurations and the download requests each one holds.
 * Requests are added, scheduled, cancelled, removed and announced per configuration.
 * Request-change and server-configuration listeners are registered on the manager as a whole,
 * while link listeners are registered against a single configuration. Configurations can be
 * fetched by name or as the default, imported from a Properties object under a node name, unshared
 * by ID or removed by name, with removal reporting success as a boolean.
 */
package com.ez.workspace.model.saplink;

import java.util.List;
import java.util.Properties;

/**
 * 
 * Manager interface to SAPlink plugin
 *
 */
public interface SAPManagerInterface {

	public void addRequest(SAPServerConfiguration serverConfig,
			DownloadRequest req);

	public List<SAPServerConfiguration> getServerConfigurations();

	public void addRequestChangeListener(RequestChangeListener listener);

	public void notifyRequestListeners(SAPServerConfiguration serverConfig,
			DownloadRequest req);

	public void removeRequestChangeListener(RequestChangeListener listener);

	public void scheduleRequest(final SAPServerConfiguration serverConfig,
			final DownloadRequest req);

	public void cancelDownload(SAPServerConfiguration serverConfig,
			DownloadRequest req);

	public String getUniqueIDFor(
			List<? extends com.ez.workspace.model.saplink.Identifiable> elements,
			String id);

	/**
	 * this method deletes the given request
	 */
	public void removeRequest(SAPServerConfiguration serverConfig,
			DownloadRequest req);

	public SAPServerConfiguration getDefaultConfiguration();

	public void addServerConfListener(ServerConfigurationListener lcup);

	public void removeServerConfListener(ServerConfigurationListener lcup);

	public void addLinkListener(SAPServerConfiguration serverConfig,
			LinkListener linkListener);

	public void removeLinkListener(SAPServerConfiguration serverConfig,
			LinkListener linkListener);

	public SAPServerConfiguration importConfiguration(Properties prop,
			String nodeName);

	public void unshareConfiguration(String cfgID);

	public SAPServerConfiguration getServerConfiguration(String name);

	public boolean removeServerConfiguration(String name);

}
