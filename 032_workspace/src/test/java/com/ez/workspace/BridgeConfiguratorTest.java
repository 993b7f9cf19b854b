/*
 * Starts a BridgeServer in a temporary directory and checks BridgeConfigurator's static use count.
 * Every init raises the count, even when the connection manager fails to start. The manager is
 * stopped and cleared only when release brings the count back down, and extra releases leave the
 * bridge released. The started manager is also the one EZSourceConnectionManager hands out, and it
 * can open a project created on the server.
 */
package com.ez.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.server.BridgeServer;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * The bridge lifecycle: the first init starts the connection manager, the last release stops it.
 */
public class BridgeConfiguratorTest {

	@Test
	public void initAndReleaseAreCounted() throws Exception {
		BridgeServer server = new BridgeServer(Files.createTempDirectory("bridge").toFile(), "127.0.0.1", 0, 0);
		server.start();
		try {
			Properties props = server.getConnectionProperties();
			assertTrue(BridgeConfigurator.isReleased());
			assertTrue(BridgeConfigurator.init(props));
			// A second init with the manager already running still returns true and only raises
			// the count to two.
			assertTrue(BridgeConfigurator.init(props));
			assertFalse(BridgeConfigurator.isReleased());
			// getBridge pairs the host as first and the port as second, the port as text taken
			// from getZkPort.
			assertEquals("127.0.0.1", BridgeConfigurator.getBridge().getFirst());
			assertEquals(String.valueOf(server.getZkPort()), BridgeConfigurator.getBridge().getSecond());
			assertNotNull(BridgeConfigurator.getManager());
			assertSame(BridgeConfigurator.getManager(), EZSourceConnectionManager.getFactory());

			server.createProject("P", "MVS", 2);
			EZSourceConnection conn = BridgeConfigurator.getManager().createConnection();
			conn.openProject("P");
			assertEquals("P", conn.getProjectInfo().getProjectName());
			conn.closeProject();

			BridgeConfigurator.release();
			// One release after two inits keeps the manager alive for the remaining user.
			assertNotNull("still used once", BridgeConfigurator.getManager());
			BridgeConfigurator.release();
			assertTrue(BridgeConfigurator.isReleased());
			assertNull(BridgeConfigurator.getManager());
			// A third release with nothing held leaves the bridge released.
			BridgeConfigurator.release();
			assertTrue(BridgeConfigurator.isReleased());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedStartIsStillCounted() {
		// Empty properties name no server, so init returns false. The count is still raised, so
		// the bridge only counts as released after a matching release.
		assertFalse("no server named", BridgeConfigurator.init(new Properties()));
		assertFalse(BridgeConfigurator.isReleased());
		assertNull(BridgeConfigurator.getManager());
		BridgeConfigurator.release();
		assertTrue(BridgeConfigurator.isReleased());
	}
}
