/*
 * Exercises the plug-in's HSQL server through the shared TestDatabase fixture. One test checks
 * that both databases are served and that a restart on one name serves only that name until
 * verifyDBServer brings the other back. It then checks that stop ends the server thread. The other
 * test drives preference changes and the DBPreferencesUtil name-list helpers. TestDatabase.start
 * does nothing while an activator exists, and the @After hook restores a full server so later test
 * classes in the same JVM find both databases.
 */
package com.ez.analysis.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.preferences.DBPreferenceInitializer;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.eclient.service.database.DatabaseService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

/**
 * The plug-in's HSQL server: started with the plug-in, restarted by the preference listeners and
 * on request, stopped with the plug-in.
 */
public class ActivatorTest {

	/**
	 * Runs after each test. start builds a new Activator when the first test has cleared it, and
	 * restartAll serves every name in the names preference again.
	 */
	@After
	public void serveAll() throws Exception {
		TestDatabase.start();
		TestDatabase.restartAll();
	}

	/**
	 * A database counts as served when a JDBC connection opens and the ezmeta table returns at
	 * least one row. Any SQLException, including a refused connection, gives false.
	 */
	private static boolean serves(String db) {
		try (Connection c = DriverManager.getConnection(TestDatabase.url(db), "SA", "")) {
			return c.createStatement().executeQuery("select version from ezmeta").next();
		} catch (SQLException e) {
			return false;
		}
	}

	@Test
	public void serverStartsRestartsAndStopsWithThePlugin() throws Exception {
		TestDatabase.start();
		Activator plugin = TestDatabase.activator;
		assertTrue(plugin.isHsqlRunning());
		assertTrue(serves(TestDatabase.CDB) && serves(TestDatabase.PDB));
		assertTrue("the bridge waits for it", TestDatabase.SERVICES.contains(DatabaseService.class));

		// Restarting on PDB alone leaves CDB unserved, and the next assertion relies on that.
		plugin.restartHSQLDBServer(TestDatabase.PDB);
		assertTrue(serves(TestDatabase.PDB));
		assertFalse(serves(TestDatabase.CDB));
		plugin.verifyDBServer(TestDatabase.folder.getPath(), TestDatabase.CDB, TestDatabase.port);
		assertTrue(serves(TestDatabase.CDB));

		// Once the activator is stopped it is cleared, so the next start builds a new Activator
		// over the existing folder and port.
		plugin.stop(TestDatabase.context());
		assertFalse(plugin.isHsqlRunning());
		plugin.th.join(1000);
		assertFalse(plugin.th.isAlive());
		TestDatabase.activator = null;
	}

	@Test
	public void preferenceChangesMoveTheServer() throws Exception {
		TestDatabase.start();
		new DBPreferenceInitializer().initializeDefaultPreferences();
		// Writing the port preference must move the running server. The old port is written back
		// afterwards so url() still points at the served port.
		int port = TestDatabase.freePort();
		TestDatabase.STORE.setValue("hsqlPortPreference", String.valueOf(port));
		assertEquals(port, TestDatabase.activator.th.server.getPort());
		TestDatabase.STORE.setValue("hsqlPortPreference", String.valueOf(TestDatabase.port));

		// Changing the local database name rewrites the first entry of the names list:
		// "other;pdb;" and then "cdb;pdb;" again.
		TestDatabase.STORE.setValue("databaseNameHSQLPreference", "other");
		assertEquals("other;pdb;", TestDatabase.STORE.getString("hsqlDbNamesPreference"));
		TestDatabase.STORE.setValue("databaseNameHSQLPreference", TestDatabase.CDB);
		assertEquals("cdb;pdb;", TestDatabase.STORE.getString("hsqlDbNamesPreference"));
		// appendDbName adds at the end and removeDbName drops an entry, so "cdb;pdb;" becomes
		// "cdb;new;".
		DBPreferencesUtil.appendDbName("new");
		DBPreferencesUtil.removeDbName(TestDatabase.PDB);
		assertEquals("cdb;new;", TestDatabase.STORE.getString("hsqlDbNamesPreference"));
		DBPreferencesUtil.changeDbName("new", "db");
		DBPreferencesUtil.changeDbName("db", TestDatabase.PDB);
		assertEquals("cdb;pdb;", TestDatabase.STORE.getString("hsqlDbNamesPreference"));
		// Sets the list back so that later tests serve cdb and pdb.
		TestDatabase.STORE.setValue("hsqlDbNamesPreference", "cdb;pdb;");
	}
}
