/*
 * Holds what openProject learned about a project: the name, the location, the engine, the database
 * settings, the environment and the UCMDB flag. The constructor sets each field once, and the
 * fields are final.
 */
package com.ez.ezsource.connection;

import com.ez.ezdao.api.DatabaseInfo;

/**
 * What the server tells about an opened project.
 */
public class ProjectInfo {

	private final String projectName;
	private final String projectLocation;
	private final ServerType dbEngine;
	private final DatabaseInfo databaseInfo;
	private final String environment;
	private final boolean ucmdb;

	public ProjectInfo(String projectName, String projectLocation, ServerType dbEngine, DatabaseInfo databaseInfo,
			String environment, boolean ucmdb) {
		this.projectName = projectName;
		this.projectLocation = projectLocation;
		this.dbEngine = dbEngine;
		this.databaseInfo = databaseInfo;
		this.environment = environment;
		this.ucmdb = ucmdb;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProjectLocation() {
		return projectLocation;
	}

	public ServerType getDbEngine() {
		return dbEngine;
	}

	public DatabaseInfo getDatabaseInfo() {
		return databaseInfo;
	}

	public String getEnvironment() {
		return environment;
	}

	/**
	 * Returns the flag passed to the constructor as ucmdb.
	 */
	public boolean isUMCDB() {
		return ucmdb;
	}

	@Override
	public String toString() {
		// Gives the name with the engine and database info in parentheses, for log lines. Either
		// of the last two prints as null when unset.
		return projectName + " (" + dbEngine + ", " + databaseInfo + ")";
	}
}
