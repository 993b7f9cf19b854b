package com.ez.analysis.db.service;

import com.ez.analysis.db.TestDatabase;
import com.ez.internal.utils.Triplet;

import java.lang.reflect.Field;

import org.springframework.context.support.GenericApplicationContext;

/**
 * The managers of the test databases, as AccessPoint hands them out: the local one, and the one
 * of the project database for a project whose context is the one that getTestManager builds.
 */
public final class TestManagers {

	private TestManagers() {
	}

	public static DatabaseManager local() throws Exception {
		TestDatabase.start();
		return AccessPoint.getDBManager(null, -1);
	}

	public static synchronized ProjectManager project(String prjName) throws Exception {
		TestDatabase.start();
		Triplet<String, String, Integer> key = new Triplet<String, String, Integer>(prjName, null, -1);
		if (!AccessPoint.contexts.containsKey(key)) {
			AccessPoint.getTestManager("HSQL", TestDatabase.url(TestDatabase.PDB), "org.hsqldb.jdbcDriver", "SA", "",
					TestDatabase.PDB);
			Field test = AccessPoint.class.getDeclaredField("ctxTest");
			test.setAccessible(true);
			AccessPoint.contexts.put(key, (GenericApplicationContext) test.get(null));
			test.set(null, null);
		}
		return AccessPoint.getProjectManager(prjName, null, -1);
	}
}
