package com.ez.workspace.bridge.internal;

import com.ez.workspace.BridgeConfigurator;

/**
 * The component of OSGI-INF/bridgeStarter.xml: once the database service is registered it starts
 * the bridge from the contributed configurator, on a thread of its own since connecting may wait
 * for the server; it releases the bridge when that service goes.
 */
public class BridgeStarter {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5737-B16\n\ufffd\ufffd Copyright Northwind Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Inc.";

	private Thread init;

	protected void activate() {
		init = new Thread(BridgeConfigurator::init, "bridge init");
		init.start();
	}

	protected void deactivate() throws InterruptedException {
		init.join();
		BridgeConfigurator.release();
	}
}
