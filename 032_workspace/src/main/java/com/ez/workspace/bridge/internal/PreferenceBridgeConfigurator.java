/*
 * Builds the bridge connection properties from the bridge.properties resource next to this class.
 * Each value is then replaced by the preference of the same key under
 * Activator.BRIDGE_FRAGMENT_PLUGIN_ID, read through Eclipse's IPreferencesService. getConfigurator
 * returns this same object, so the contributed service and its configurator are one instance.
 */
package com.ez.workspace.bridge.internal;

import com.ez.workspace.bridge.BridgeConfiguratorPropertiesService;
import com.ez.workspace.bridge.IBridgeConfigurator;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * The configurator this plug-in contributes to its extension point com.ez.workspace.bridge.service:
 * the connection properties of bridge.properties, each one overridden by the preference of the same
 * name of this plug-in.
 */
public class PreferenceBridgeConfigurator implements BridgeConfiguratorPropertiesService, IBridgeConfigurator {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5737-B16\n\ufffd\ufffd Copyright Northwind Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Inc.";

	@Override
	public IBridgeConfigurator getConfigurator() {
		return this;
	}

	@Override
	public Properties getConnectionProperties() {
		Properties props = new Properties();
		// The resource name is relative, so it resolves in this class's package. An IOException is
		// rethrown unchecked because getConnectionProperties declares no checked exception.
		try (InputStream in = getClass().getResourceAsStream("bridge.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		IPreferencesService prefs = Platform.getPreferencesService();
		// Only keys present in the file are looked up. The file's value is passed as the default,
		// so an unset preference leaves it unchanged. Null contexts mean the preference service's
		// default lookup order.
		for (String key : props.stringPropertyNames()) {
			props.setProperty(key, prefs.getString(Activator.BRIDGE_FRAGMENT_PLUGIN_ID, key, props.getProperty(key), null));
		}
		return props;
	}
}
