/*
 * Checks the repository settings drawn from a project's properties and the licence refusal of a
 * shared project's build. project() fakes an IProject with a dynamic proxy whose property reads
 * come from a map, so each test sets up its project by filling that map. The first test sees
 * getSettings throw until the database properties are present, then installs the schema and
 * queries a table of it. The second starts a SharedProjectServer on free ports, runs a build that
 * records the reason given to analysisDenied, and stops the server whatever the build does.
 */
package com.ez.java.compiler.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ez.analysis.db.TestDatabase;
import com.ez.internal.utils.Utils;
import com.ez.java.compiler.compiler.manager.RepositorySettings;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.server.SharedProjectServer;
import com.ez.mu.utils.ServerUtils;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.junit.Test;

/**
 * The repository a project's build writes into: the project's own database, on the workspace's
 * server type; a project without a database has none. The build's request, which the licence
 * check refuses.
 */
public class JavaRepositoryTest {

	/**
	 * getName answers shop and isAccessible answers true; any other method is answered by looking
	 * its first argument up in the map, so it suits only calls that pass a key.
	 */
	private static IProject project(final Map<QualifiedName, String> properties) {
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "shop"
						: "isAccessible".equals(method.getName()) ? Boolean.TRUE : properties.get(args[0]));
	}

	@Test
	public void aProjectsRepositoryIsItsDatabase() throws Exception {
		TestDatabase.start();
		Map<QualifiedName, String> properties = new HashMap<QualifiedName, String>();
		try {
			// With an empty map the project has no database, and getSettings reports that by
			// throwing IOException.
			JavaRepository.getSettings(project(properties));
			fail("a repository for a project without a database");
		} catch (IOException e) {
			assertEquals("project shop has no database", e.getMessage());
		}

		// Host, port, database and user are set; no password property is set, and the later
		// connection passes an empty password.
		properties.put(Utils.buildProjectSQLHost("shop"), "127.0.0.1");
		properties.put(Utils.buildProjectSQLPort("shop"), String.valueOf(TestDatabase.port));
		properties.put(Utils.buildProjectDB("shop"), TestDatabase.PDB);
		properties.put(Utils.buildProjectSQLUser("shop"), "SA");
		RepositorySettings settings = JavaRepository.getSettings(project(properties));
		assertEquals("HSQL", settings.getDBServerType());
		// The select on files checks that install created that table: the query failing would
		// throw, and its count is not asserted.
		JavaRepository.install(settings);
		try (Connection c = DriverManager.getConnection(TestDatabase.url(TestDatabase.PDB), "SA", "");
				ResultSet rs = c.createStatement().executeQuery("select count(*) from files")) {
			rs.next();
		}
	}

	/**
	 * The build of a shared project asks the project's server for its request, which the licence
	 * check refuses: nothing is built.
	 */
	@Test
	public void aSharedProjectsBuildIsRefusedByTheLicence() throws Exception {
		// Makes RMI give out the loopback address, the same address the project's server
		// properties point at.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		int dbPort;
		// Sockets on port 0 get two free ports from the system; closing them at once lets the
		// server bind those ports.
		try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
			port = a.getLocalPort();
			dbPort = b.getLocalPort();
		}
		SharedProjectServer server = new SharedProjectServer(port, dbPort, Files.createTempDirectory("mu").toFile());
		Map<QualifiedName, String> properties = new HashMap<QualifiedName, String>();
		properties.put(com.ez.workspace.mu.client.Utils.buildProjectSharedPropertyName("shop"), "true");
		properties.put(com.ez.workspace.mu.client.Utils.buildServerIDPropertyName("shop"), "127.0.0.1");
		properties.put(com.ez.workspace.mu.client.Utils.buildServerPortPropertyName("shop"), String.valueOf(port));
		// An array lets the anonymous subclass store the reason into a local that must stay
		// effectively final.
		final Object[] reason = new Object[1];
		JavaBuildAnalysis build = new JavaBuildAnalysis(project(properties), null, new NullProgressMonitor()) {
			@Override
			public void analysisDenied(EnumMap<AnalysisRequestReturnKeys, Object> result) {
				reason[0] = result.get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON);
				super.analysisDenied(result);
			}
		};
		try {
			build.execute();
		} finally {
			// Stopping in finally frees the ports even when execute throws.
			server.stop();
		}
		assertEquals(ServerUtils.NOT_LICENSED, reason[0]);
		// run, the build of this project (it has no database) would have failed
		assertNull(build.failure);
	}
}
