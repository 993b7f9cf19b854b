package com.ez.internal.db;

/**
 * Database constants shared by the database plug-in and its users: the schema version that this
 * application expects for each kind of database, and the kinds themselves.
 */
public class DBConstants {

	/** Schema version of the local (central) database. */
	public static final String CDB_VERSION = "1.0"; //$NON-NLS-1$

	/** Schema version of a project database. */
	public static final String PDB_VERSION = "1.0"; //$NON-NLS-1$

	/** Schema version of the database of a shared server. */
	public static final String DDB_VERSION = "1.0"; //$NON-NLS-1$

	private DBConstants() {
	}

	/**
	 * Kind of database, as written in the dbtype column of ezmeta.
	 */
	public enum DatabaseType {
		/** local (central) database */
		CDB,
		/** project database */
		PDB,
		/** database of a shared server */
		DDB;

		/**
		 * @return the type whose name is the text, ignoring case; null for another text
		 */
		public static DatabaseType getDBType(String text) {
			for (DatabaseType type : values()) {
				if (type.name().equalsIgnoreCase(text)) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * Kinds of the locks taken on a shared SAP server configuration (the ordinal is stored).
	 */
	public enum AcquireLockType {
		CUSTOM_CODE, BDT
	}
}
