package com.ez.workspace.bridge;

import java.util.Properties;

/**
 * Supplies the properties with which the bridge starts the server connection manager
 * (bridgeService.serverHost, bridgeService.serverPort ...).
 */
public interface IBridgeConfigurator {

	Properties getConnectionProperties();
}
