package com.ez.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the shared internal plug-in. It also keeps, for the session, the database settings
 * received from each analysis server.
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.ez.internal"; //$NON-NLS-1$

	private static Activator plugin;

	/** server host -> its database settings */
	private final Map<String, Properties> dbSettings = Collections.synchronizedMap(new HashMap<String, Properties>());

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @return the database settings kept for the server, or null when none were received
	 */
	public Properties getDbSettings(String serverHost) {
		return dbSettings.get(serverHost);
	}

	/**
	 * Keeps the database settings of the server, replacing those kept before.
	 */
	public void addSettings(String serverHost, Properties settings) {
		dbSettings.put(serverHost, settings);
	}
}
