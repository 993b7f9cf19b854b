/*
 * Checks that ConnectionPool.main can start a pool from a properties file and then hand out a
 * working connection. An in-memory HSQLDB server is started on a free loopback port. The
 * repository schema is installed through JavaRepository from a settings file named by a system
 * property. A second file, built from those settings, is passed to main. The finally block undoes
 * the process-wide state (the system property, the pool's properties file name and the server), so
 * later tests start clean.
 */
package com.ez.java.compiler.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;

import org.hsqldb.server.Server;
import org.junit.Test;

import com.ez.java.compiler.builder.JavaRepository;
import com.ez.java.compiler.compiler.manager.RepositorySettings;

/**
 * ConnectionPool.main, the standalone pool test, against the HSQLDB repository on 127.0.0.1.
 */
public class ConnectionPoolTest {

	@Test
	public void mainRunsAgainstTheRepository() throws Exception {
		int port;
		// Port 0 lets the system pick a free port, and the socket is closed at once so the HSQLDB
		// server can bind that port.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		Server server = new Server();
		server.setLogWriter(null);
		server.setErrWriter(null);
		server.setAddress("127.0.0.1");
		server.setPort(port);
		server.setDatabaseName(0, "pooltest");
		server.setDatabasePath(0, "mem:pooltest");
		server.setSilent(true);
		server.start();
		try {
			File settingsFile = File.createTempFile("repository", ".properties");
			settingsFile.deleteOnExit();
			try (FileWriter out = new FileWriter(settingsFile)) {
				// Only url and dbname are written here; the driver and user put into the pool file
				// below are whatever getSettings reports for this file.
				out.write("url=jdbc:hsqldb:hsql://127.0.0.1:" + port + "\ndbname=pooltest\n");
			}
			System.setProperty(JavaRepository.SETTINGS_PROPERTY, settingsFile.getPath());
			RepositorySettings settings = JavaRepository.getSettings();
			JavaRepository.install(settings);

			File poolFile = File.createTempFile("pool", ".properties");
			poolFile.deleteOnExit();
			try (FileWriter out = new FileWriter(poolFile)) {
				// The pool URL is the repository's connection string followed by "/" and the
				// database name, and the password is left empty.
				out.write("jdbcdriver=" + settings.getDriver() + "\nurl=" + settings.getJDBCConnectionString() + "/"
						+ settings.getDBName() + "\nuser=" + settings.getUser() + "\npass=\nschema=" + settings.getDBName() + "\n");
			}
			ConnectionPool.main(new String[] { poolFile.getPath() });

			Connection con = ConnectionPool.getDefaultCon();
			// The catalog shows the pool reached the named database, and a successful count query
			// shows install created the files table there.
			assertEquals("pooltest", con.getCatalog());
			try (ResultSet rs = con.createStatement().executeQuery("select count(*) from files")) {
				assertTrue(rs.next());
			}
			ConnectionPool.shutDown();
		} finally {
			System.clearProperty(JavaRepository.SETTINGS_PROPERTY);
			ConnectionPool.setPropertiesFileName(null);
			server.shutdown();
		}
	}
}
