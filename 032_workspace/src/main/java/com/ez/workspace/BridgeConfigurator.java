/*
 * Reference-counts startup and shutdown of the shared connection manager, and holds the bridge
 * host and port read from connection properties. A configurator is taken from a service when the
 * class loads, or is supplied later through setConfigurator. init() needs that configurator and a
 * database service, and passes the configurator's connection properties to init(Properties). Only
 * an init made while the count is zero initializes the manager and reads host and port. Later
 * calls only raise the count, and release lowers it, uninitializing the manager when the count
 * goes from one to zero.
 */
package com.ez.workspace;

import com.ez.ezsource.connection.EZSourceConnectionFactory;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.internal.utils.Pair;
import com.ez.internal.utils.ServiceUtils;
import com.ez.workspace.bridge.BridgeConfiguratorPropertiesService;
import com.ez.workspace.bridge.BridgeInitException;
import com.ez.workspace.bridge.IBridgeConfigurator;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//it is the entry point in bridge so it contains the properties used by the bridge component
public class BridgeConfigurator {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5737-B16\n\ufffd\ufffd Copyright Northwind Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Inc.\n\n";

	private static final Logger LOGGER = LoggerFactory.getLogger(BridgeConfigurator.class);

	/**
	 * Number of init calls not yet matched by release, where zero means the manager is not
	 * initialized; it is changed only inside the synchronized methods.
	 */
	private static int count = 0;

	/**
	 * Host in first and port in second, both taken from connection properties; null until init or
	 * getBridge loads them.
	 */
	static Pair<String, String> bridge = null;

	static IBridgeConfigurator configurator = null;

	static {
		// Runs once on class load; if no usable configurator is found the field stays null and
		// init() throws until setConfigurator is called.
		BridgeConfiguratorPropertiesService srv = ServiceUtils
				.getService(BridgeConfiguratorPropertiesService.class);
		if (srv != null) {
			IBridgeConfigurator config = srv.getConfigurator();
			if (config != null) {
				setConfigurator(config);
			} else {
				LOGGER.error("service loaded ({}) returned a null configurator!", srv);
			}
		} else {
			if (ServiceUtils.isOsgi()) {
				LOGGER.error("bridge properties cannot be loaded as the service cannot be found!");
			} else {
				LOGGER.info("bridge configuration service ({}) not found; wait for a custom configuration later",
						BridgeConfiguratorPropertiesService.class.getName());
			}
		}
	}

	public static void setConfigurator(IBridgeConfigurator configurator) {
		LOGGER.info("custom bridge configuration");
		BridgeConfigurator.configurator = configurator;
	}

	private static void checkDBService() {
		Object dbService = ServiceUtils.getService("com.ez.eclient.service.database.DatabaseService");
		LOGGER.trace("dbservice={}", dbService);
		if (dbService == null) {
			throw new BridgeInitException("no database service available; please wait!");
		}
	}

	public static boolean init() {
		// The database check comes first, so a missing service throws BridgeInitException even
		// when a configurator is set.
		checkDBService();
		if (configurator != null) {
			return init(configurator.getConnectionProperties());
		} else {
			throw new RuntimeException("BridgeConfiguration is missing; cannot continue!");
		}
	}

	public static synchronized boolean init(Properties connectionProperties) {
		boolean ok = true;
		// Only an init at zero does the work, and a failed initialize still counts: if the first
		// of two calls fails, count ends at 2 and the calls return false, then true.
		if (count <= 0) {
			LOGGER.debug("initialize bridge");
			try {
				EZSourceConnectionManager.initialize(connectionProperties);
			} catch (Throwable t) {
				ok = false;
				LOGGER.error("could not init bridge", t);
			}
			// Host and port are read even when initialize threw.
			loadBridge(connectionProperties);
		}
		count++;
		LOGGER.debug("init called. New count: {}", count);
		return ok;
	}

	public static synchronized boolean isReleased() {
		if (count < 1) {
			return true;
		}
		return false;
	}

	public static EZSourceConnectionFactory getManager() {
		return EZSourceConnectionManager.getFactory();
	}

	private static void loadBridge(Properties connectionProperties) {
		bridge = new Pair<>();
		bridge.setFirst(connectionProperties.getProperty("bridgeService.serverHost"));
		bridge.setSecond(connectionProperties.getProperty("bridgeService.serverPort"));
	}

	public static synchronized void release() {
		LOGGER.debug("release called. Decrement count from: {}", count);
		// From 1 the manager is torn down and count reaches 0; from 3 it only drops to 2; at 0
		// nothing changes, so extra releases never make the count negative.
		if (count == 1) {
			LOGGER.debug("uninitialize bridge");
			EZSourceConnectionManager.uninitialize();
			count--;
		}
		if (count > 1) {
			count--;
		}
	}

	public static Pair<String, String> getBridge() {
		// Reads host and port lazily from the configurator so callers can get them before init has
		// run.
		if (bridge == null && configurator != null) {
			loadBridge(configurator.getConnectionProperties());
		}
		return bridge;
	}

}
