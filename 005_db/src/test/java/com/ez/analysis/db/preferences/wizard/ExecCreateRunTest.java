package com.ez.analysis.db.preferences.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.TestDatabase;
import com.ez.analysis.db.utils.Utils;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * What the Setup Database wizard does on its last page: a new HSQL project database, made from the
 * scripts and served by the restarted HSQL server beside the other databases.
 */
public class ExecCreateRunTest {

	@Test
	public void wizardCreatesAndServesTheDatabase() throws Exception {
		TestDatabase.start();
		ExecCreateRun create = new ExecCreateRun();
		create.dbName = "created";
		create.port = String.valueOf(TestDatabase.port);
		create.usertxt = "SA";
		create.passwtxt = "";
		create.isNewDb = true;
		create.hasRestriction = true;
		try {
			create.run(new NullProgressMonitor());
			assertEquals(BaseRun.STATUS_DONE, create.verifStatus);
			TestDatabase.waitOnline();
			assertArrayEquals(new Object[] { Utils.DATABASE_OK, "PDB", 1 },
					Utils.queryTable("HSQL", "created", "SA", "", TestDatabase.url("created")));
			// served beside the local database, now and at the next start
			assertEquals(Utils.DATABASE_OK, Utils.queryTable("HSQL", TestDatabase.CDB, "SA", "", TestDatabase.url(TestDatabase.CDB))[0]);
			assertTrue(TestDatabase.STORE.getString("hsqlDbNamesPreference").contains(";created;"));
		} finally {
			TestDatabase.restartAll();
		}
	}
}
