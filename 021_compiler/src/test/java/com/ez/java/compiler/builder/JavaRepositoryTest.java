package com.ez.java.compiler.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ez.analysis.db.TestDatabase;
import com.ez.internal.utils.Utils;
import com.ez.java.compiler.compiler.manager.RepositorySettings;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.junit.Test;

/**
 * The repository a project's build writes into: the project's own database, on the workspace's
 * server type; a project without a database has none.
 */
public class JavaRepositoryTest {

	private static IProject project(final Map<QualifiedName, String> properties) {
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "shop" : properties.get(args[0]));
	}

	@Test
	public void aProjectsRepositoryIsItsDatabase() throws Exception {
		TestDatabase.start();
		Map<QualifiedName, String> properties = new HashMap<QualifiedName, String>();
		try {
			JavaRepository.getSettings(project(properties));
			fail("a repository for a project without a database");
		} catch (IOException e) {
			assertEquals("project shop has no database", e.getMessage());
		}

		properties.put(Utils.buildProjectSQLHost("shop"), "127.0.0.1");
		properties.put(Utils.buildProjectSQLPort("shop"), String.valueOf(TestDatabase.port));
		properties.put(Utils.buildProjectDB("shop"), TestDatabase.PDB);
		properties.put(Utils.buildProjectSQLUser("shop"), "SA");
		RepositorySettings settings = JavaRepository.getSettings(project(properties));
		assertEquals("HSQL", settings.getDBServerType());
		JavaRepository.install(settings);
		try (Connection c = DriverManager.getConnection(TestDatabase.url(TestDatabase.PDB), "SA", "");
				ResultSet rs = c.createStatement().executeQuery("select count(*) from files")) {
			rs.next();
		}
	}
}
