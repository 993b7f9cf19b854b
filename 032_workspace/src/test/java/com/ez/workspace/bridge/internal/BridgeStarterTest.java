/*
 * Checks that BridgeConfigurator.init refuses to start before a DatabaseService is registered.
 * Once the service is registered, BridgeStarter starts the bridge on its own thread with the
 * configurator's properties. TestServices holds the registered services and is cleared after each
 * test, so no registration leaks into another test.
 */
package com.ez.workspace.bridge.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.eclient.service.database.DatabaseService;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.server.BridgeServer;
import com.ez.internal.utils.TestServices;
import com.ez.workspace.BridgeConfigurator;
import com.ez.workspace.bridge.BridgeInitException;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * The bridge at the workbench's start: it waits for the database service, then connects with the
 * configurator's properties, and a project of the server can be opened.
 */
public class BridgeStarterTest {

	@After
	public void clear() {
		TestServices.clear();
	}

	@Test
	public void startsOnceTheDatabaseServiceIsThere() throws Exception {
		BridgeServer server = new BridgeServer(Files.createTempDirectory("bridge").toFile(), "127.0.0.1", 0, 0);
		server.start();
		try {
			server.createProject("DEMO", "MVS", 2);
			// The configurator is a lambda returning the server's properties, so no extension
			// contribution is needed.
			BridgeConfigurator.setConfigurator(server::getConnectionProperties);
			try {
				BridgeConfigurator.init();
				fail("started without the database service");
			} catch (BridgeInitException e) {
				// A refused init leaves the bridge released, so the later start begins from a
				// clean state.
				assertTrue(BridgeConfigurator.isReleased());
			}

			TestServices.register(DatabaseService.class, new DatabaseService() { });
			BridgeStarter starter = new BridgeStarter();
			starter.activate();
			// activate returns at once. The loop polls every 100 ms, up to 300 times or about 30
			// seconds, until the init thread has brought the bridge up.
			for (int i = 0; i < 300 && BridgeConfigurator.isReleased(); i++) {
				Thread.sleep(100);
			}
			EZSourceConnection conn = BridgeConfigurator.getManager().createConnection();
			conn.openProject("DEMO");
			assertEquals("DEMO", conn.getProjectInfo().getProjectName());
			conn.closeProject();

			// deactivate joins the init thread before releasing, so the bridge is released by the
			// time it returns.
			starter.deactivate();
			assertTrue(BridgeConfigurator.isReleased());
		} finally {
			server.stop();
		}
	}
}
