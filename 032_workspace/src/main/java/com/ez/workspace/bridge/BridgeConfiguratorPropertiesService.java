package com.ez.workspace.bridge;

/**
 * The service that each contribution to the extension point com.ez.workspace.bridge.service
 * registers: it gives the bridge its configurator.
 */
public interface BridgeConfiguratorPropertiesService {

	IBridgeConfigurator getConfigurator();
}
