/*
 * Runs against the shared fixture, which setUp starts once. The tests check that the local
 * DatabaseManager and project beans answer, and that a preference change reaches reset listeners.
 * They check that a PDBchanged event on the store reaches project database listeners and drops the
 * cached context. They check that a manager reached through a SharedProjectServer on free ports
 * sees the same eight statement groups as the local one. Finally, they check that a stopped server
 * makes a call fail with a DbException, with error events of type 1 and then 0 after the restart.
 */
package com.ez.analysis.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.analysis.db.TestDatabase;
import com.ez.analysis.db.error.DbErrorEvent;
import com.ez.analysis.db.error.DbErrorListener;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.utils.DbException;
import com.ez.internal.utils.Triplet;
import com.ez.mu.server.SharedProjectServer;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.CannotCreateTransactionException;

/**
 * Manager factory and connection life cycle: the contexts AccessPoint keeps, their reset, the
 * database of a shared server reached over RMI, and the retry after a lost connection.
 */
public class AccessPointTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.start();
	}

	@Test
	public void managersAndBeans() throws Exception {
		// A null host with port -1 selects the local database.
		assertTrue(AccessPoint.getDBManager(null, -1).getGroups(null).size() > 0);
		assertTrue(AccessPoint.getActiveConnection().isValid(1));
		TestManagers.project("ap");
		// Calls insertKeyword on the "keywordDAO" bean of project "ap" by reflection, with the
		// parameter types given explicitly.
		AccessPoint.invokeMethod("ap", null, -1, "keywordDAO", "insertKeyword", new Class[] { Keyword.class },
				new Keyword("invoked"));
		assertTrue(TestManagers.project("ap").getAllKeywords().toString().contains("invoked"));
	}

	@Test
	public void resetsReachTheirListeners() throws Exception {
		// Makes sure a local context exists for the preference change below to reset.
		AccessPoint.getDBManager(null, -1);
		int[] resets = { 0 };
		DBConnectionResetListener local = () -> resets[0]++;
		AccessPoint.addConnectionListener(local);
		// A value based on nanoTime makes sure the preference really changes, so exactly one reset
		// is counted.
		TestDatabase.STORE.setValue("instanceNamePreference", "i" + System.nanoTime());
		AccessPoint.removeConnectionListener(local);
		assertEquals(1, resets[0]);

		TestManagers.project("pdb-changed");
		List<Triplet<String, String, Integer>> changed = new ArrayList<Triplet<String, String, Integer>>();
		ProjectDatabaseChangedListener pdb = changed::add;
		AccessPoint.addProjectDatabaseListener(pdb);
		// The IProject proxy answers getName with the project name and equals by identity. Every
		// other method returns null.
		IProject prj = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> "getName".equals(m.getName()) ? "pdb-changed" : "equals".equals(m.getName()) ? p == a[0] : null);
		AccessPoint.getDBManager(null, -1);
		TestDatabase.STORE.firePropertyChangeEvent("PDBchanged", prj, "changed");
		AccessPoint.removeProjectDatabaseListener(pdb);
		// The listener gets (name, null host, port -1), the same form as the key of
		// AccessPoint.contexts, so the next assertion checks that this entry was removed.
		assertEquals(new Triplet<String, String, Integer>("pdb-changed", null, -1), changed.get(0));
		assertTrue(!AccessPoint.contexts.containsKey(changed.get(0)));
	}

	@Test
	public void sharedServerDatabaseOverRmi() throws Exception {
		// Starts the internal plug-in only if no instance exists yet in this JVM.
		if (com.ez.internal.Activator.getDefault() == null) {
			new com.ez.internal.Activator().start(TestDatabase.context());
		}
		int port = TestDatabase.freePort();
		// RMI stubs then carry the loopback address, so the client connects to 127.0.0.1.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		SharedProjectServer server = new SharedProjectServer(port, TestDatabase.freePort(),
				Files.createTempDirectory("mu").toFile());
		try {
			DatabaseManager ddb = AccessPoint.getDBManager("127.0.0.1", port);
			// Eight groups, the same count the local database gives in DatabaseManagerTest.
			assertEquals(8, ddb.getGroups(null).size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void lostConnectionIsReportedThenRetried() throws Exception {
		DatabaseManager dm = AccessPoint.getDBManager(null, -1);
		List<Integer> events = new ArrayList<Integer>();
		DbErrorListener listener = ev -> events.add(ev.getType());
		DbErrorManager.getInstance().register(listener);
		// Only the server stops. The cached manager stays, so the call below runs over the broken
		// connection.
		TestDatabase.stopServer();
		try {
			dm.getServerConfiguration("SAP9");
			fail("no error without the server");
		} catch (DbException e) {
			// The failed transaction start arrives wrapped in a DbException.
			assertTrue(e.getCause() instanceof CannotCreateTransactionException);
		} finally {
			// Restarted in finally so the other tests get a server even when an assertion fails.
			TestDatabase.restartAll();
		}
		// A call after the restart succeeds. The listener recorded 1 (error) first and 0 (OK)
		// last, the two types that DbErrorStatusWidgetTest shows as "DB error" and "DB OK".
		AccessPoint.getDBManager(null, -1).getServerConfiguration("SAP9");
		DbErrorManager.getInstance().unregister(listener);
		assertEquals(Integer.valueOf(1), events.get(0));
		assertEquals(Integer.valueOf(0), events.get(events.size() - 1));
	}
}
