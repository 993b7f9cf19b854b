/*
 * Checks how versioning behaves on real projects: the repository version rows, the versioned
 * tables and stored procedures, and the project locks. One BridgeServer on a new temporary
 * directory is started for the whole class, and the connection manager is set up from its
 * connection properties. At the end both are torn down in reverse order. Each test creates its own
 * project name on that server, so no test depends on another's data or on their order. Projects
 * are opened either through ProjectUtils, which leaves a current connection in the manager, or
 * through a connection from the manager's factory.
 */
package com.ez.ezsource.versioning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.server.BridgeServer;
import com.ez.ezsource.versioning.ProjectUtils.VersioningCodes;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opening projects of the stand-in server (ZooKeeper and HSQLDB on 127.0.0.1) through the
 * connection manager.
 */
public class ProjectUtilsTest {

	/**
	 * Empty type list, passed as both type-list arguments of the stored-procedure calls below.
	 */
	private static final List<EZSourceDataType> NONE = Collections.emptyList();

	private static BridgeServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new BridgeServer(Files.createTempDirectory("versioning").toFile(), "127.0.0.1", 0, 0);
		server.start();
		// Must follow start(), because the properties come from the running server.
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
	}

	@AfterClass
	public static void stop() {
		// The manager is shut down before the server it connects to.
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}

	/**
	 * Trims every cell in place so assertions compare bare values; null cells stay null.
	 */
	private static String[][] rows(EZSourceConnection conn, String sql) {
		String[][] rez = conn.executeSQL(sql);
		for (String[] row : rez) {
			for (int i = 0; i < row.length; i++) {
				row[i] = row[i] == null ? null : row[i].trim();
			}
		}
		return rez;
	}

	@Test
	public void openCreatesTheObjectsAndUpdateUpgradesThem() throws Exception {
		server.createProject("PRJ1", "MVS", 2);
		// openProject takes no connection here; the one it opens becomes the manager's current
		// connection, fetched next.
		assertEquals(VersioningCodes.NO_ERROR, ProjectUtils.openProject(null, "PRJ1", ApplicationType.EZViewer));
		EZSourceConnection conn = EZSourceConnectionManager.getCurrent();
		try {
			assertEquals("PRJ1", conn.getOpenedProject());
			assertArrayEquals(new String[][] { { "6.1.0.1", "6.1.0.1" } },
					rows(conn, "select EZViewerVersion, EZIntegrationVersion from EZReports"));
			assertArrayEquals(new String[][] { { "EZReportsSettings", "6.1.0.1" }, { "EZReports_Setting", "6.1.0.1" } },
					rows(conn, "select Name, Version from EZReportsStoredProcedures order by Name"));
			conn.executeInsert("insert into EZReportsSettings values ('k', 'v')");
			assertArrayEquals(new String[][] { { "v" } },
					conn.execNonTransactionalStoredProc("EZReports_Setting", new Object[] { "k" }, NONE, NONE));
			// The function is called with two first arguments: 19 yields an empty string and 2
			// yields 'x'.
			assertArrayEquals(new String[][] { { "", "x" } }, rows(conn, "select ancestor(19, 'x'), ancestor(2, 'x') from EZReports"));

			// an older project gets the newer procedure; its table, of the same version, keeps its rows
			conn.executeUpdate("update EZReportsStoredProcedures set Version = '6.0' where Name = 'EZReports_Setting'");
			conn.executeUpdate("update EZReports set EZViewerVersion = '6.0'");
			assertEquals(VersioningCodes.NO_ERROR, ProjectUtils.updateProject(null, conn, "PRJ1", ApplicationType.EZViewer));
			assertArrayEquals(new String[][] { { "6.1.0.1" } }, rows(conn, "select EZViewerVersion from EZReports"));
			assertArrayEquals(new String[][] { { "EZReportsSettings", "6.1.0.1" }, { "EZReports_Setting", "6.1.0.1" } },
					rows(conn, "select Name, Version from EZReportsStoredProcedures order by Name"));
			assertArrayEquals(new String[][] { { "v" } },
					conn.execNonTransactionalStoredProc("EZReports_Setting", new Object[] { "k" }, NONE, NONE));

			// a project updated by a newer client
			conn.executeUpdate("update EZReports set EZViewerVersion = '6.1.7'");
			assertEquals(VersioningCodes.APPLICATION_OBSOLETE_BUT_COMPATIBLE,
					ProjectUtils.updateProject(null, conn, "PRJ1", ApplicationType.EZViewer));
			conn.executeUpdate("update EZReports set EZViewerVersion = '7.0'");
			assertEquals(VersioningCodes.APPLICATION_OBSOLETE_ERROR,
					ProjectUtils.updateProject(null, conn, "PRJ1", ApplicationType.EZViewer));
		} finally {
			// The project is closed before the connection goes back to the manager.
			conn.closeProject();
			EZSourceConnectionManager.release(conn);
		}
	}

	@Test
	public void tooOldRepositoryIsRefusedAndClosed() throws Exception {
		server.createProject("OLD", "MVS", 2);
		EZSourceConnection conn = EZSourceConnectionManager.getFactory().createConnection();
		conn.openProject("OLD");
		conn.executeUpdate("update Version set Version = 'AD Build 8.7.100.13'");
		conn.closeProject();
		assertEquals(VersioningCodes.DATABASE_NEEDS_UPGRADE_ERROR,
				ProjectUtils.openProject(null, "OLD", ApplicationType.EZViewer));
		// Even on refusal the manager holds a current connection, with no project open, and it
		// must still be released.
		EZSourceConnection current = EZSourceConnectionManager.getCurrent();
		assertNull(current.getOpenedProject());
		EZSourceConnectionManager.release(current);
	}

	@Test
	public void versionsAndLocks() throws Exception {
		server.createProject("LOCKS", "MVS", 65537);
		EZSourceConnection conn = EZSourceConnectionManager.getFactory().createConnection();
		ExecutorService other = Executors.newSingleThreadExecutor();
		try {
			conn.openProject("LOCKS");
			VersioningUtils vutils = VersioningUtils.instance(conn);
			// The type given at creation comes back as its decimal string.
			assertEquals("65537", vutils.getPrjTypeInfo());
			// Three entries: the repository build, then the EZViewer and EZIntegration versions,
			// with only the asked application's entry filled.
			assertArrayEquals(new String[] { "8.7.120.7", "6.1.0.1", null }, vutils.getVersions(ApplicationType.EZViewer));
			assertArrayEquals(new String[] { "8.7.120.7", null, "6.1.0.1" },
					VersioningUtils.instance(null).getVersions(ApplicationType.EZIntegration));

			// A second connection on the same project competes for its lock.
			EZSourceConnection reader = EZSourceConnectionManager.getFactory().createConnection();
			reader.openProject("LOCKS");
			assertTrue(VersioningUtils.acquireLock(conn, LockType.Exclusive));
			// While conn holds the exclusive lock, the reader's shared request with a wait of 300
			// returns false.
			assertFalse(other.submit(() -> reader.acquireProjectLock(LockType.Shared, 300)).get());
			assertTrue(conn.releaseProjectLock());
			assertTrue(other.submit(() -> VersioningUtils.acquireLock(reader, LockType.Shared)).get());
			// After the reader takes the shared lock, conn reports Shared as the project's lock
			// type.
			assertEquals(LockType.Shared, conn.getProjectLockType());
			reader.closeProject();
		} finally {
			conn.closeProject();
			other.shutdown();
		}
	}
}
