package com.ez.eclient.service.database;

/**
 * The client's database service: registered once the database layer runs; the bridge
 * (com.ez.workspace.BridgeConfigurator.init) waits for it.
 */
public interface DatabaseService {
}
