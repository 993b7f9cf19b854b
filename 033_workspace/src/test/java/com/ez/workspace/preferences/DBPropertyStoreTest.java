/*
 * Checks a DBPropertyStore built over a fake project with no properties and over a workbench
 * PreferenceStore. Reads fall back to the workbench value until the project has its own. Writes go
 * to the project's persistent properties, under names built by Utils, and leave the workbench
 * store unchanged.
 */
package com.ez.workspace.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ez.internal.utils.Utils;
import com.ez.workspace.Fakes;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.Test;

/**
 * The database property page of a project keeps its settings in the project's properties, and
 * shows the workbench settings for what the project does not set.
 */
public class DBPropertyStoreTest {

	@Test
	public void projectDatabaseSettingsRoundTrip() throws Exception {
		IProject prj = Fakes.project("P", Collections.<String, Object> emptyMap());
		PreferenceStore workbench = new PreferenceStore();
		workbench.setValue("dbHostPreference", "wbhost");
		workbench.setValue("hsqlPortPreference", "9001");
		DBPropertyStore store = new DBPropertyStore(prj, workbench, "com.ez.db.projectpropertypageDB");

		assertEquals("wbhost", store.getString("dbHostPreference"));
		store.setValue("dbHostPreference", "dbserver");
		// An int is written and then read back through getInt, so numeric settings also round-trip
		// per project.
		store.setValue("hsqlPortPreference", 1433);
		assertEquals("dbserver", prj.getPersistentProperty(Utils.buildProjectSQLHost("P")));
		assertEquals("dbserver", store.getString("dbHostPreference"));
		assertEquals(1433, store.getInt("hsqlPortPreference"));
		assertEquals("wbhost", workbench.getString("dbHostPreference"));
		store.setValue("databaseNameHSQLPreference", "pdb");
		assertEquals("pdb", prj.getPersistentProperty(Utils.buildProjectDB("P")));

		// Defaults are not persisted: the project property stays null while getString answers the
		// default, because the workbench store sets no value for this key.
		store.setDefault("dbServerPreference", "sqlServer");
		assertNull(prj.getPersistentProperty(Utils.buildProjectDBServer("P")));
		assertEquals("sqlServer", store.getString("dbServerPreference"));
	}
}
