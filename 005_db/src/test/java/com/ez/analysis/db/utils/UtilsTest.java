/*
 * Tests the database utilities against the HSQL server that TestDatabase starts. It covers
 * connection checks and catalogue queries on the project database, a schema upgrade run from a
 * script in a temporary directory, the lookup of a project's sid through per-project connection
 * properties, and the mapping of an Eclipse file to a model resource. Eclipse projects and files
 * are dynamic proxies that answer a few calls and return null or a map entry for the rest, so no
 * workspace is needed.
 */
package com.ez.analysis.db.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.TestDatabase;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.service.TestManagers;
import com.ez.internal.db.DBConstants;
import com.ez.internal.db.DBConstants.DatabaseType;
import com.ez.internal.db.upgrade.UpgradeManager;
import com.ez.internal.db.upgrade.UpgradeSettings;
import com.ez.internal.utils.FilterConstants;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.junit.Test;

/**
 * The connection test and schema upgrade, the catalogue helpers, and the mapping of workspace
 * resources to the model.
 */
public class UtilsTest {

	@Test
	public void connectionTestAndUpgrade() throws Exception {
		TestDatabase.start();
		String url = TestDatabase.url(TestDatabase.PDB);
		assertTrue(Utils.testDBConnection("HSQL", url, "org.hsqldb.jdbcDriver", "SA", "", TestDatabase.PDB,
				DatabaseType.PDB, new NullProgressMonitor(), true));
		// The first element of queryTable's array is the status; on the freshly started database
		// it is DATABASE_OK, followed by "PDB" and 0.
		assertArrayEquals(new Object[] { Utils.DATABASE_OK, "PDB", 0 }, Utils.queryTable("HSQL", TestDatabase.PDB, "SA", "", url));
		// the project database page's checks, which send SQL Server's "use" to other servers only
		assertEquals(0, Utils.queryDBType(TestDatabase.PDB, "SA", "", url));
		assertTrue(Utils.verifyShared(url, TestDatabase.PDB, "SA", ""));

		// The upgrade looks for scripts under scripts/PDB/<PDB_VERSION>.sql below the given path,
		// so a single script named after the current version is enough to see it applied.
		File scripts = Files.createTempDirectory("ezup").toFile();
		File script = new File(scripts, "scripts/PDB/" + DBConstants.PDB_VERSION + ".sql");
		script.getParentFile().mkdirs();
		Files.write(script.toPath(), "CREATE TABLE upgraded (id INTEGER);".getBytes("UTF-8"));
		try (Connection conn = DriverManager.getConnection(url, "SA", ""); Statement st = conn.createStatement()) {
			// Lowering the stored version to '0.9' makes queryTable report DATABASE_OBSOLETE. The
			// upgrade then has to bring the version back, or the later check for DATABASE_OK
			// fails.
			st.execute("update ezmeta set version = '0.9'");
			assertEquals(Utils.DATABASE_OBSOLETE, Utils.queryTable("HSQL", TestDatabase.PDB, "SA", "", url)[0]);
			UpgradeSettings settings = new UpgradeSettings(conn, "HSQL");
			settings.setScriptsPath(scripts.getPath());
			settings.setDatabaseType(DatabaseType.PDB);
			new UpgradeManager(settings, new NullProgressMonitor()).upgrade();
			// The table exists with its one column only if the upgrade ran the script.
			assertTrue(st.executeQuery("select * from upgraded").getMetaData().getColumnCount() == 1);
		}
		assertEquals(Utils.DATABASE_OK, Utils.queryTable("HSQL", TestDatabase.PDB, "SA", "", url)[0]);
		// A database name with no database behind it gives DB_CONNECTION_ERROR as the status
		// instead of throwing.
		assertEquals(Utils.DB_CONNECTION_ERROR, Utils.queryTable("HSQL", "none", "SA", "", TestDatabase.url("none"))[0]);
	}

	/**
	 * The database of a project, as its import and first build look its sid up and its deletion
	 * tests it: on the workspace's server type.
	 */
	@Test
	public void projectSidComesFromItsDatabase() throws Exception {
		// The expected sid SID9 is set only here, in the project row of the database.
		TestManagers.project("sidprj").insertProject(new Project("sidprj", "/ws/sidprj", ProjectManager.ABAP_PROJECT, "SID9"));
		// Host, port, user and database name, keyed per project as the workspace stores them, tell
		// the lookup where to connect.
		Map<QualifiedName, String> props = new HashMap<QualifiedName, String>();
		props.put(com.ez.internal.utils.Utils.buildProjectSQLHost("sidprj"), "127.0.0.1");
		props.put(com.ez.internal.utils.Utils.buildProjectSQLPort("sidprj"), String.valueOf(TestDatabase.port));
		props.put(com.ez.internal.utils.Utils.buildProjectSQLUser("sidprj"), "SA");
		props.put(com.ez.internal.utils.Utils.buildProjectDB("sidprj"), TestDatabase.PDB);
		// Apart from getName and getLocation, every call returns the map entry for its first
		// argument.
		IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> "getName".equals(m.getName()) ? "sidprj"
						: "getLocation".equals(m.getName()) ? new Path("/ws/sidprj") : props.get(a[0]));
		assertEquals("SID9", Utils.queryProjectSidFromDB(project, false));
		assertTrue(Utils.testDBConnection(null, null, project));
	}

	@Test
	public void workspaceResourcesMapToTheModel() {
		// getPersistentProperty answers SID1 for any key, so the mapped resource's project gets
		// that sid, and unlisted methods return null.
		IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getName":
						return "P1";
					case "getLocation":
						return new Path("/ws/P1");
					case "getPersistentProperty":
						return "SID1";
					default:
						return null;
					}
				});
		IFile file = (IFile) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFile.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getType":
						return IResource.FILE;
					case "getProject":
						return project;
					case "getName":
						// This name maps to the model name /BDL/TASK, as asserted below: each
						// __S__ becomes a slash and the .abap extension is dropped.
						return "__S__BDL__S__TASK.abap";
					case "getProjectRelativePath":
						return new Path("src/__S__BDL__S__TASK.abap");
					default:
						return null;
					}
				});
		Resource res = Utils.getResource(file, 0);
		assertEquals("/BDL/TASK", res.getName());
		assertEquals("SID1", res.getProject().getSid());
		assertEquals("/ws/P1", res.getProject().getPath());
		// The filter constant SCREEN maps to the model's RESOURCE_SCREEN.
		assertEquals(ModelConstants.RESOURCE_SCREEN, Utils.getResourceType(FilterConstants.SCREEN));
	}
}
