package com.ez.analysis.db.preferences;

/**
 * Constants used for handling the plugin's preferences
 */
public class DBPreferencesConstants {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n"
					+ "5737-B16\n"
					+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** Preference ID used to access default values */
	public static final String P_PATH = "pathPreference";

	/** Preference ID used to access default values */
	public static final String P_DB_SERVER = "dbServerPreference";

	/** Preference ID used to access default values */
	public static final String P_USER = "usrNamePreference";

	/** Preference ID used to access default values */
	public static final String P_PASSW = "passwPreference";

	/** Preference ID used to access default values */
	public static final String P_DB_SERVER_PORT = "hsqlPortPreference";

	/** Preference ID used to access default values */
	public static final String P_INSTANCENAME = "instanceNamePreference";

	/** Preference ID used to access default values */
	public static final String P_DB_SERVER_HOST = "dbHostPreference";

	/** Preference ID used to access default values */
	public static final String P_HSQL_DB_NAMES = "hsqlDbNamesPreference";

	/** Preference ID used to access default values */
	public static final String P_DB_NAME = "databaseNamePreference";

	/** Preference ID used to access default values */
	public static final String P_HSQLDB_NAME = "databaseNameHSQLPreference";

	/** Preference ID used to access default values */
	public static final String P_PDB_CHANGED = "PDBchanged";
	
	/** Preference ID used to access default values */
	public static final String IS_PREF_DB_OR_SERVER = "isServerFromPreference";

	/** HSQL Default Value used for database host */
	public static final String DB_SERVER_HOST = "localhost";

	/** SQL default values for database user */
	public final static String USER_NAME = "sa";

	/** SQL default values for database password */
	public final static String USER_PASSW = "sa";
	
	/** SQL default value for connecting to db */
	public final static String SQLSERVER_URL = "jdbc:jtds:sqlserver://localhost:1433";

	/** SQL default value for SQL server jdbc driver */
	public final static String MS_SQLSERVER_DRIVER = "net.sourceforge.jtds.jdbc.Driver";

	/** HSQL JDBC driver */
	public final static String HSQLDB_JDBC_DRIVER = "org.hsqldb.jdbcDriver";

	/** HSQL Default Value used for database port */
	public static final String HSQL_PORT = "9001";

	/** MSSQL Default Value used for database port */
	public static final String MSSQL_PORT = "1433";

	/**
	 * Default for P_HSQL_DB_NAMES.
	 */
	public static final String HSQL_DB_NAMES = "";

	/** Default name of the hsql database to store data */
	public final static String HSQL_DB_DEF_NAME = "hsql_analysis";
	
	/** Default name of the MSSQL database */
	public static final String MS_DB_DEF_NAME = "ezsap";
	
	/** user can decide if there should be used a db server from his option or the used one
	 * for the analysis */
	public final static Boolean PREF_DB_OR_SERVER = Boolean.TRUE;

	/** the set DB server for analysis or import */
	public final static String DB_MS_SQLSERVER = "sqlServer";
	/**
	 * DB_MS_SQLSERVER and DB_HSQL_SERVER are the two server identifiers in this class. Their
	 * spelling and case must match wherever they are compared.
	 */
	public final static String DB_HSQL_SERVER = "HSQL";
	
	/** Preference name used to restrict db option access */
	public static final String RESTRICT_DB_ACCESS = "dbAccessRestriction";
	
	/** if true, then db fields from the db preference page should not be allowed to be changed */
	public static final String RESTRICT_DB_VAL = String.valueOf(Boolean.TRUE);
}
