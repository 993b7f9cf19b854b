package com.ez.analysis.db.preferences;

import com.ez.analysis.db.Activator;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.utils.DBLogUtil;
import com.ez.analysis.db.utils.Messages;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**Utility class in order to manage the DB preferences.
 */
public class DBPreferencesUtil {
	
	 public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp"+
		"\n5737-B16"+
		"\n\ufffd\ufffd Copyright Example Corp. 2003, 2016."+
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
		"\nrestricted by GSA ADP Schedule Contract with Example Corp."+
		"\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(DBPreferencesUtil.class);

	public static final String getDefaultDbName(String dbServer) {
		if (dbServer != null && dbServer.equalsIgnoreCase("HSQL")) {
			return "hsql_analysis";
		} else if (dbServer != null && dbServer.equalsIgnoreCase("sqlServer")) {
			return "ezsap";
		}
		return "";
	}

	/**Read the db name for the received server. If the received server type does not correspond with the type saved into
	 * preferences, a warning is logged (no error is thrown) and the name for the received server is still returned.
	 * @param server the server type
	 * @param prefStore the preferences store; if null, the preferences service is used
	 * @return the database name for the received server
	 */
	public static String readDbNameValue(String server, IPreferenceStore prefStore) {
		
		String prefServer = "";
		IPreferencesService service = Platform.getPreferencesService();
		if (prefStore == null) {
			prefServer = service.getString("com.ez.analysis.db", "dbServerPreference", (String)getDefaultValue("dbServerPreference"), null);
		} else {
			prefServer = prefStore.getString("dbServerPreference");
			if (prefServer == null || "".equals(prefServer.trim())) {
				prefServer = (String) getDefaultValue("dbServerPreference");
			}
		}
		
		if (!prefServer.equalsIgnoreCase(server)) {
			L.warn("server saved in preferences ({}) is different that your request {}", prefServer, server);
		}
		
		String defDbName = getDefaultDbName(server);
		
		String sqlDBName = null;
		String hsqlDBName = null;
		String ret = null;
	
		if (prefStore == null) {
			sqlDBName = service.getString("com.ez.analysis.db", "databaseNamePreference", defDbName, null);
			hsqlDBName = service.getString("com.ez.analysis.db", "databaseNameHSQLPreference", defDbName, null);
		} else {
			sqlDBName = prefStore.getString("databaseNamePreference");
			if (sqlDBName == null || "".equals(sqlDBName.trim())) {
				sqlDBName = defDbName;
			}
			hsqlDBName = prefStore.getString("databaseNameHSQLPreference");
			if (hsqlDBName == null || "".equals(hsqlDBName.trim())) {
				hsqlDBName = defDbName;
			}
			
		}
		if (server.equalsIgnoreCase("sqlServer")) {
			ret = sqlDBName;
		} else {
			ret = hsqlDBName;
		}
		return ret;
	}
	
	/**Return the default port for the received server.
	 * @param dbServer the specified server
	 * @return the default port for the received server
	 */
	private static Object getDefaultPort(String dbServer) {
		if (dbServer != null && dbServer.equalsIgnoreCase("HSQL")) {
			return "9001";
		} else if (dbServer != null && dbServer.equalsIgnoreCase("sqlServer")) {
			return "1433";
		}
		return "";
	}
	
	/**Return the default server from the preferences store.
	 * @return the default server
	 */
	private static Object getDbServer() {
		String ret = null;
		IPreferenceStore pStore = DBPreferencesUtil.getPreferenceStore();
		if (pStore != null) {
			ret = pStore.getDefaultString("dbServerPreference");
		}
		return ret;
	}

	/**
	 * Returns the driver class
	 * @param dbServer
	 * @return the driver class
	 */
	 public static final String getDefaultDriverClass(String dbServer) {
		if (dbServer != null && dbServer.equalsIgnoreCase("HSQL")) {
			return "org.hsqldb.jdbcDriver";
		} else if (dbServer != null && dbServer.equalsIgnoreCase("sqlServer")) {
			return "net.sourceforge.jtds.jdbc.Driver";
		}
		return "";
	}
	
	/**Returns the username. Default is set to sa.
	 * @param dbServer
	 * @return the default username
	 */
	public static final String getDefaultUser(String dbServer) {
		return "sa";
	}

	/**Returns the default password: the encrypted "sa" for SQL Server, empty otherwise.
	 * @param dbServer
	 * @return the default password
	 */
	public static final String getDefaultPassw(String dbServer) {
		
		if (dbServer != null && dbServer.equalsIgnoreCase("sqlServer")) {
			
			PasswUtil p = new PasswUtil( new SecretKeySpec(PasswUtil.KDBDEF, "DES"));
			return p.encrypt("sa");
		}
		return "";
	}
	
	/**
	 * @return The default HOST.
	 */
	private static Object getDefaultHost(String dbServer) {
		return "localhost";
	}

	/**Return a default value depending on the specified server type.
	 * @param preference the preference
	 * @param dbServer the specified server type
	 * @return the default value, or null if the preference is not known
	 */
	public static final Object getDefaultDBValue(String preference, String dbServer) {
		
		if (preference != null) {
			if (preference.equalsIgnoreCase("usrNamePreference")) {
				return getDefaultUser(dbServer);
			} else if (preference.equalsIgnoreCase("passwPreference")) {
				return getDefaultPassw(dbServer);
			} else if (preference.equalsIgnoreCase("hsqlPortPreference")) {
				return getDefaultPort(dbServer);
			} else if (preference.equalsIgnoreCase("dbHostPreference")) {
				return getDefaultHost(dbServer);
			}
		}
		return null;
	}

	/**Return the default value of a preference that does not depend on the server type.
	 * @param preference
	 * @return the default value, or null if the preference is not known
	 */
	public static final Object getDefaultValue(String preference) {
		if (preference != null) {
			if (preference.equalsIgnoreCase("pathPreference")) {
				return new StringBuilder(String.valueOf(Utils.getApplicationDefaultPath()))
				.append(Utils.SYSTEM_FILE_SEPARATOR_PROPERTY)
				.append("hsqlDB")
				.append(Utils.SYSTEM_FILE_SEPARATOR_PROPERTY).toString();
			} else if (preference.equalsIgnoreCase("dbServerPreference")) {
				return getDbServer();
			} else if (preference.equalsIgnoreCase("instanceNamePreference")) {
				return "";
			}
		}
		return null;
	}
	
	
	 /**Return the DB server URL using as params the received parameters. If a param is null, then the corresponding value from the 
	 * preferences store will be used.
	 * @param server -null if he wants to read from preferences
	 * @param serverHost -null if he wants to read from preferences
	 * @param port -null if he wants to read from preferences
	 * @param instance -null if he wants to read from preferences (instances are used only for SQL Server)
	 * @param dbName -null if he wants to read from preferences
	 * @return the URL representation of the server as it is defined in preferences or sent at params
	 */
	public static String getDBServerURL(String server, String serverHost, String port, String instance, String dbName) {
		IPreferenceStore store = getPreferenceStore();
		

		if (server == null) {
			server = store.getString("dbServerPreference");
		}
		
		if (serverHost == null) {
			serverHost = store.getString("dbHostPreference");
		}
		
		if (port == null) {
			port = store.getString("hsqlPortPreference");
		}
		
		if (instance == null) {
			instance =  store.getString("instanceNamePreference");
		}
		
		if (dbName == null) {
			dbName =  DBPreferencesUtil.readDbNameValue(server, null);
		}
				
		StringBuffer buff = new StringBuffer();
		if (server.equalsIgnoreCase("HSQL")) {
			buff.append("jdbc:hsqldb:hsql://");
			buff.append(serverHost);
			buff.append(":");
			buff.append(port);
			buff.append("/").append(dbName);
		} else if (server.equalsIgnoreCase("sqlServer")) {
			buff.append("jdbc:jtds:sqlserver://");
			buff.append(serverHost);
			buff.append(":");
			buff.append(port);
			if (instance != null && !"".equals(instance)) {
				buff.append(";instance=") ;
				buff.append(instance);
			}
			buff.append(";ssl=request");
		} else {//not HSQL and not SQL_Server
			L.warn("wrong type of server ({})! Connection URL with will be empty", server);
		}
		return buff.toString();
	}
	
	/**Return the preferences store.
	 * @return {@link IPreferenceStore}
	 */
	public static IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	/**
	 * Add a property change listener.
	 * 
	 * @param listener
	 */
	public static void addPropertyChangeListener(IPropertyChangeListener listener) {
		Activator activator = Activator.getDefault();
		if (activator != null) {
			IPreferenceStore store = activator.getPreferenceStore();
			store.addPropertyChangeListener(listener);
		}
	}

	/**
	 * Remove a property change listener.
	 * 
	 * @param listener
	 */
	public static void removePropertyChangeListener(IPropertyChangeListener listener) {
		Activator activator = Activator.getDefault();
		if (activator != null) {
			IPreferenceStore store = activator.getPreferenceStore();
			store.removePropertyChangeListener(listener);
		}
	}

	/**Add the received db name to existing list with dbNames (contains the names of the HSQL databases) from preferences store.
	 * If exists in the list will not be added.
	 * 
	 * @param dbName database name to be appended
	 */
	public static void appendDbName(String dbName) {
		L.info("appendDBname: {}", dbName);
		if (dbName == null || "".equalsIgnoreCase(dbName)) {
			L.error("empty database name!!");
			return;
		}
		IPreferenceStore store = getPreferenceStore();
		String existingDB = store.getString("hsqlDbNamesPreference");
		String[] existing = existingDB.split(";");
		boolean exist = false;
		
		for (int i=0; i<existing.length; i++) {
			if (!exist && existing[i].equals(dbName)) {
				exist = true;
			}
		}
		
		if (exist) {
			L.warn("list with HSQL databases already contains name: {}",dbName); 
		} else {
			if (existingDB.length() == 1) {
				L.warn("strange names! {}",existingDB);
			} else {
				existingDB += dbName.concat(";");
				L.debug("new value of hsql_databases: {}", existingDB);
				store.setValue("hsqlDbNamesPreference", existingDB);
				L.debug("set value of hsql_databases: {}", store.getString("hsqlDbNamesPreference"));
			}
		}
		return;
	}
	
	/**Remove from existing list with dbNames (contains the names of the HSQL databases) from preferences store the database name.
	 * If it is not exists in the list, nothing will be done (no error).
	 * 
	 * @param dbName the name to be removed
	 */
	public static void removeDbName(String dbName) {
		if (dbName == null || "".equalsIgnoreCase(dbName)) {
			L.error("empty database name at remove!!");
			return;
		}
		IPreferenceStore store = getPreferenceStore();
		String existingDB = store.getString("hsqlDbNamesPreference");
		String[] existing = existingDB.split(";");
		String newStr = "";
		boolean exist = false;
		
		for (int i=0; i<existing.length; i++) {
			if (existing[i].equals(dbName)) {
				exist = true;
			} else {
				newStr += existing[i].concat(";");
			}
		}
		if (!exist) {
			L.warn("list with HSQL databases not contains name: {}",dbName); 
		} else {
			L.debug("new value of hsql_databases: {}", newStr);
			store.setValue("hsqlDbNamesPreference", newStr);
			L.debug("set value of hsql_databases: {}", store.getString("hsqlDbNamesPreference"));
		}
		return;		
	}
	
	/**Remove from existing list with dbNames (contains the names of the HSQL databases) from preferences store the
	 * old database name and ADD the new database name.
	 * @param oldValue the old value added into the list
	 * @param newValue the new added DB name into list
	 */
	public static void changeDbName(String oldValue, String newValue) {
		
		if (oldValue == null || "".equals(oldValue) || newValue == null || "".equals(newValue)) {
			L.error("bad values for db name. old: {}; new: {}", oldValue, newValue);
			return;
		}
		IPreferenceStore store = getPreferenceStore();
		String existingDB = store.getString("hsqlDbNamesPreference");
		int ind = (";" + existingDB).indexOf(";" + oldValue + ";");
		
		if (ind < 0) {
			L.warn("list with HSQL databases not contains old name: {}",oldValue); 
			appendDbName(newValue);
		} else {
			existingDB = existingDB.substring(0, ind) + newValue.concat(";") + existingDB.substring(ind + oldValue.length() + 1);
			L.debug("new value of hsql_databases after replacing: {}", existingDB);
			store.setValue("hsqlDbNamesPreference", existingDB);
			L.debug("set value of hsql_databases: {}", store.getString("hsqlDbNamesPreference"));
		}
		return;
	}
	

	
	/**Create a database with the specified dbName and the necessary tables.
	 *  (a)First of all if the database is not "new", the database will be "dropped"
	 *  (b)Next, a creation of database and after creating the tables will be done and a batch with inserts in tables will be execute
	 *  
	 * @param dbServer type of the server
	 * @param dbName the database name
	 * @param user
	 * @param passw
	 * @param url
	 * @param isCDB selects the SQL scripts location; if false, the access restriction flag is also written
	 * @param hasRestriction if true, user access is restricted only to specific tables
	 * @param isNewDb if true, the operation of drop database does not execute
	 * @return true if the database was created and filled
	 * @throws Exception
	 */
	public static boolean createInsert(String dbServer, String dbName, String user, 
			String passw, String url, boolean isCDB, boolean hasRestriction, boolean isNewDb) throws Exception {
		
		Connection conn = null;
		boolean isHsql = "HSQL".equalsIgnoreCase(dbServer);
		
		try {
			if (!isHsql) {
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			} else {
				Class.forName("org.hsqldb.jdbcDriver").newInstance();
			}
		} catch (InstantiationException e) {
			L.error("error at instantiate MS_SQLSERVER_DRIVER", e);
		} catch (IllegalAccessException e) {
			L.error("error at instantiate MS_SQLSERVER_DRIVER", e);
		} catch (ClassNotFoundException e) {
			L.error("error at instantiate MS_SQLSERVER_DRIVER", e);
		}
		
		boolean succeed = true;
		
		if (!isHsql) {//drop database if exists
			final int errorCode = 3701;
			int sqlcode = 0;
			succeed = false;
			try {
				conn = AccessPoint.getConnection4DropTable(dbName, user, passw, url);
				if (!isNewDb) {
					conn.setAutoCommit(true);
					PreparedStatement stmt = conn.prepareStatement("drop database " +dbName);
					stmt.execute();
					stmt.close();
				}
				
			} catch(SQLException sqle) {
				sqlcode = sqle.getErrorCode();
				if (sqlcode != errorCode) {//not the error for a database that does not exist
					DBLogUtil.err(Messages.getString(DBPreferencesUtil.class, "create.errorLog.message"), sqle);
				}
				L.error("Error trying to drop database", sqle);
				if (conn != null && !conn.getAutoCommit()) {
					conn.rollback();
				}
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
						L.error("dropDatabase()",e);
						throw e;
					}
				}
			}
			
			if (conn != null && (sqlcode == errorCode || sqlcode == 0)) {//if success
				//continue with creation of database
				try {
					
					conn = AccessPoint.getConnection4DropTable(dbName, user, passw, url);
					PreparedStatement stmt = conn.prepareStatement("create database " +dbName);
					stmt.execute();
					succeed = true;
				} catch(Exception e) {
					
					L.error("Error trying to create database", e);
					DBLogUtil.err(Messages.getString(DBPreferencesUtil.class, "create.errorLog.message"), e);
					succeed = false;
				} finally {
					try {
						conn.close();
					} catch (SQLException e) {
						L.error("createDatabase()",e);
						throw e;
					}
				}
			}
		}
		if (succeed) {
			String url1 = url;
			if (!isHsql) {
				url1 += "/" + dbName; 
			}
			conn = DriverManager.getConnection(url1, user, passw);
			try {
			
			if (!isHsql) {//make the new database the active one before creating the tables
				conn.createStatement().execute("use ".concat(dbName));
			}
			ReadFiles rds = null;
			ReadFiles rd = null;
			String createScript = isHsql?"create.sql":"create_sqlServer.sql";
			String pathCreateDB;
			
			String delimiter = isHsql?";":"GO";
			
			pathCreateDB = com.ez.analysis.db.utils.Utils.getApplicationSqlScriptsPath(isCDB) 
					.concat(Utils.SYSTEM_FILE_SEPARATOR_PROPERTY).concat(createScript);
			File file_create = new File(pathCreateDB);
			 
			rds = new ReadFiles(file_create.getAbsolutePath(), delimiter);
			
			String pathInsertDB = com.ez.analysis.db.utils.Utils.getApplicationSqlScriptsPath(isCDB) 
					.concat(Utils.SYSTEM_FILE_SEPARATOR_PROPERTY).concat("insert.sql");
			
			File file_insert = new File(pathInsertDB);
			rd = new ReadFiles(file_insert.getAbsolutePath(), ";");
			
			try {
				Statement stmt = conn.createStatement();
				conn.setAutoCommit(false); //set auto commit to false

				if (isHsql) {//HSQL accepts only its own catalog name as the connections' catalog: the database name
					stmt.addBatch("ALTER CATALOG PUBLIC RENAME TO \"" + dbName.replace("\"", "\"\"") + "\"");
				}
				for  (int i=0; i<rds.getList().size(); i++) {
					if (!"".equals(rds.getList().get(i).trim())) {
						stmt.addBatch(rds.getList().get(i));
					}
				}

				for (int i=0; i<rd.getList().size(); i++) {
					if (!"".equals(rd.getList().get(i).trim())) {
						stmt.addBatch(rd.getList().get(i));
					}
				}

				stmt.executeBatch();

				conn.commit();

				L.debug("batch ok");
				if (!isCDB) {
					int value = 0;
					if (hasRestriction == Boolean.TRUE.booleanValue()) {
						value = 1;
					}
					conn.setAutoCommit(true); //set auto commit to true
					String query = "update ezmeta set restrict_access = ".concat("" +value).concat(";");
					PreparedStatement pstmt = conn.prepareStatement(query);
					pstmt.execute();
					pstmt.close();
				}
			} catch(Exception e) {
				conn.rollback();
				DBLogUtil.err(Messages.getString(DBPreferencesUtil.class, "create.errorLog.message"), e);
				L.error("Error trying to create/insert in database", e);
				throw e;
			}	
			} finally {
				conn.close();
			}
		} else {
			succeed = false;
		}
		return succeed;
	}
	
	static class ReadFiles {
		  private final File fFile;
		  private List<String> list;
		  private String delimiter;
		  
		  public ReadFiles( String aFileName, String delimiter) throws FileNotFoundException {
			  fFile = new File(aFileName);
			  this.delimiter = delimiter;
			  processLineByLine();
		  }
				
		  public final void processLineByLine() throws FileNotFoundException {
			   Scanner scanner =  new Scanner(fFile);
			   scanner.useDelimiter(delimiter);

			   list = new ArrayList<String>();
			   try {
			       while ( scanner.hasNextLine() ) {
			    	   try {
			       	    String str = scanner.next();
			       	    list.add(str);
			    	   } catch (Exception e) {
			    		   L.debug("exception at reading file: {}",fFile, e );
			    	   }
			       }
			   }
			   finally {
			     scanner.close();
			   }
		  }
		  
		  public List<String> getList() {
			  return this.list;
		  }
	} 
	
	/**Read the specified property. If the specified property does not exists in preferences store 
	 * the default value will be returned.
	 * @param propertyName name of the preference/property
	 * @param dbServer if not null, the server dependent default value of the preference is used;
	 * 					if null, the server independent default value is used
	 * @return the value of the property, or null if the property has no default value
	 */
	public static String readProperty(String propertyName, String dbServer) {
		IPreferencesService service = Platform.getPreferencesService();
		String defaultValue = "";
		
		if (dbServer == null) {
			defaultValue = (String) getDefaultValue(propertyName);
		} else {
			defaultValue = (String) getDefaultDBValue(propertyName, dbServer);
		}
		
		if (defaultValue != null) {
			return service.getString("com.ez.analysis.db", propertyName, defaultValue, null);
		} 
		return null;
	}

	/**Set the hibernate dialect in system properties depending on the server.
	 * @param dbServer type of the server
	 */
	public static void setDialect(String dbServer) {
		String dialect = "";
		if (dbServer != null && dbServer.equalsIgnoreCase("HSQL")) {
			dialect = "org.hibernate.dialect.HSQLDialect";
		} 
		if (dbServer != null && dbServer.equalsIgnoreCase("sqlServer")) {
			dialect = "org.hibernate.dialect.SQLServerDialect";
		}
		
		System.setProperty("hibernate.dialect", dialect);
		
		L.info("sql dialect: {}", dialect);
	}
	
}
