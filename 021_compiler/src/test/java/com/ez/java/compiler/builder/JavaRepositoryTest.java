package com.ez.java.compiler.builder;

import static org.junit.Assert.assertEquals;

import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.Utils;
import com.ez.java.compiler.compiler.manager.RepositorySettings;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.junit.Test;

/**
 * The repository a project's build writes into: the project's database.
 */
public class JavaRepositoryTest {

	private static IProject project(final Map<QualifiedName, String> properties) {
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "shop" : properties.get(args[0]));
	}

	@Test
	public void aProjectsRepositoryIsItsDatabase() throws Exception {
		Map<QualifiedName, String> properties = new HashMap<QualifiedName, String>();
		RepositorySettings defaults = JavaRepository.getSettings(project(properties));
		assertEquals("jdbc:hsqldb:hsql://127.0.0.1:9001", defaults.getJDBCConnectionString());
		assertEquals("hsql_analysis", defaults.getDBName());

		properties.put(Utils.buildProjectSQLHost("shop"), "127.0.0.1");
		properties.put(Utils.buildProjectSQLPort("shop"), "9011");
		properties.put(Utils.buildProjectDB("shop"), "shopdb");
		properties.put(Utils.buildProjectSQLUser("shop"), "analyst");
		properties.put(Utils.buildProjectSQLPassw("shop"),
				new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).encrypt("secret"));
		RepositorySettings settings = JavaRepository.getSettings(project(properties));
		assertEquals("jdbc:hsqldb:hsql://127.0.0.1:9011", settings.getJDBCConnectionString());
		assertEquals("shopdb", settings.getDBName());
		assertEquals("analyst", settings.getUser());
		assertEquals("secret", settings.getPass());
		assertEquals("HSQL", settings.getDBServerType());
		assertEquals(defaults.getDriver(), settings.getDriver());
	}
}
