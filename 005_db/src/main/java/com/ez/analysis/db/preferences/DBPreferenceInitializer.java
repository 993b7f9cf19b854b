/*
 * Sets plugin default preferences for the database connection when the preference system asks for
 * them. The server type comes first, from the internal preference store or else from the plugin
 * default. Host, port, user and password defaults are then looked up for that server, so they
 * follow whichever server was chosen. Finally it registers a property change listener for HSQL
 * database name changes.
 */
package com.ez.analysis.db.preferences;

import com.ez.analysis.db.preferences.pages.HsqlDbNameChangeListener;
import com.ez.internal.utils.PreferenceConstants;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class DBPreferenceInitializer extends AbstractPreferenceInitializer {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n"
					+ "5737-B16\n"
					+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = DBPreferencesUtil.getPreferenceStore(); // access store
		// An empty string counts the same as null, so both fall back to the plugin default.
		String internalDBServer = PreferenceConstants.getInternalPrefStore().getDefaultString(
				DBPreferencesConstants.P_DB_SERVER);

		// fall back to the plugin default when the internal store has no server set
		if (internalDBServer == null || "".equals(internalDBServer)) {
			internalDBServer = (String) DBPreferencesUtil
					.getDefaultValue(DBPreferencesConstants.P_DB_SERVER);
		}

		// set the default preference for the server/db
		store.setDefault(DBPreferencesConstants.IS_PREF_DB_OR_SERVER,
				DBPreferencesConstants.PREF_DB_OR_SERVER.booleanValue());

		// The resolved server is written back as the internal store's default, so both stores
		// report the same server from now on.
		PreferenceConstants.getInternalPrefStore().setDefault(DBPreferencesConstants.P_DB_SERVER,
				internalDBServer);

		store.setDefault(DBPreferencesConstants.P_DB_SERVER, internalDBServer);

		// default connection values for the selected server
		store.setDefault(DBPreferencesConstants.P_DB_SERVER_HOST, (String) DBPreferencesUtil.getDefaultDBValue(
				DBPreferencesConstants.P_DB_SERVER_HOST, internalDBServer));
		// Port, user and password defaults, like the host, are looked up per server; the path
		// below uses one default for every server.
		store.setDefault(DBPreferencesConstants.P_DB_SERVER_PORT, (String) DBPreferencesUtil.getDefaultDBValue(
				DBPreferencesConstants.P_DB_SERVER_PORT, internalDBServer));
		store.setDefault(DBPreferencesConstants.P_USER, (String) DBPreferencesUtil.getDefaultDBValue(
				DBPreferencesConstants.P_USER, internalDBServer));
		store.setDefault(DBPreferencesConstants.P_PASSW, (String) DBPreferencesUtil.getDefaultDBValue(
				DBPreferencesConstants.P_PASSW, internalDBServer));
		store.setDefault(DBPreferencesConstants.P_PATH, (String) DBPreferencesUtil
				.getDefaultValue(DBPreferencesConstants.P_PATH));
		
		// default value for restricting changes to the db options
		store.setDefault(DBPreferencesConstants.RESTRICT_DB_ACCESS,
				DBPreferencesConstants.RESTRICT_DB_VAL);		
		
		// Adds a new listener each time defaults are initialised.
		DBPreferencesUtil.addPropertyChangeListener(new HsqlDbNameChangeListener());

	}
}
