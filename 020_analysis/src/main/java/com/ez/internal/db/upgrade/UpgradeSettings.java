package com.ez.internal.db.upgrade;

import com.ez.internal.db.DBConstants.DatabaseType;

import java.sql.Connection;

/**
 * What an upgrade works on: an open connection to the database, the kind of server ("HSQL" or
 * "sqlServer"), the kind of database and the application folder holding the upgrade scripts.
 */
public class UpgradeSettings {

	private final Connection connection;

	private final String serverType;

	private String scriptsPath;

	private DatabaseType databaseType;

	public UpgradeSettings(Connection connection, String serverType) {
		this.connection = connection;
		this.serverType = serverType;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getServerType() {
		return serverType;
	}

	public String getScriptsPath() {
		return scriptsPath;
	}

	/**
	 * @param scriptsPath the application folder; the scripts are in its scripts/&lt;CDB|PDB|DDB&gt; folder
	 */
	public void setScriptsPath(String scriptsPath) {
		this.scriptsPath = scriptsPath;
	}

	public DatabaseType getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(DatabaseType databaseType) {
		this.databaseType = databaseType;
	}
}
