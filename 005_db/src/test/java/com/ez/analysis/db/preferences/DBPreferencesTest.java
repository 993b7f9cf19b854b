/*
 * Checks that DBPreferenceInitializer takes its defaults from the internal plug-in's server
 * preference. It runs the initializer once with SQL Server and once with HSQL and compares the
 * defaults each writes. It also checks that DBPreferencesUtil builds URLs, driver names and
 * dialects and reads stored values. Both tests use TestDatabase.STORE, where the fixture's
 * explicit values win over these defaults.
 */
package com.ez.analysis.db.preferences;

import static org.junit.Assert.assertEquals;

import com.ez.analysis.db.TestDatabase;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.PreferenceConstants;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;

/**
 * Preference defaults for each server type and the settings API built on them.
 */
public class DBPreferencesTest {

	@Test
	public void defaultsFollowTheServerOfTheInternalPlugin() throws Exception {
		TestDatabase.start();
		IPreferenceStore store = TestDatabase.STORE;
		// The default server in the internal store decides which set of defaults the initializer
		// writes.
		PreferenceConstants.getInternalPrefStore().setDefault("dbServerPreference", "sqlServer");
		new DBPreferenceInitializer().initializeDefaultPreferences();
		assertEquals("sqlServer", store.getDefaultString("dbServerPreference"));
		assertEquals("1433", store.getDefaultString("hsqlPortPreference"));
		// The SQL Server default password is stored encrypted, and decrypting it with a DES key
		// built from PasswUtil.KDBDEF gives "sa".
		assertEquals("sa", new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(store.getDefaultString("passwPreference")));

		PreferenceConstants.getInternalPrefStore().setDefault("dbServerPreference", "HSQL");
		new DBPreferenceInitializer().initializeDefaultPreferences();
		assertEquals("HSQL", store.getDefaultString("dbServerPreference"));
		assertEquals("9001", store.getDefaultString("hsqlPortPreference"));
		assertEquals("sa", store.getDefaultString("usrNamePreference"));
		// For HSQL the default password is stored as an empty string, not encrypted.
		assertEquals("", store.getDefaultString("passwPreference"));
		assertEquals("localhost", store.getDefaultString("dbHostPreference"));
		assertEquals("true", store.getDefaultString("dbAccessRestriction"));
	}

	@Test
	public void urlsDriversAndDialects() throws Exception {
		TestDatabase.start();
		// With every argument null, the URL is built from the stored preferences, which gives the
		// fixture's CDB URL.
		assertEquals(TestDatabase.url(TestDatabase.CDB), DBPreferencesUtil.getDBServerURL(null, null, null, null, null));
		assertEquals("jdbc:jtds:sqlserver://db1:1433;instance=SQL1;ssl=request",
				DBPreferencesUtil.getDBServerURL("sqlServer", "db1", "1433", "SQL1", "ezsap"));
		assertEquals("net.sourceforge.jtds.jdbc.Driver", DBPreferencesUtil.getDefaultDriverClass("sqlServer"));
		DBPreferencesUtil.setDialect("HSQL");
		assertEquals("org.hibernate.dialect.HSQLDialect", System.getProperty("hibernate.dialect"));
		// Returns the stored value, which the fixture set to its folder.
		assertEquals(TestDatabase.folder.getPath(), DBPreferencesUtil.readProperty("pathPreference", null));
	}
}
