/*
 * Maps filter strings and Eclipse workspace resources to database model objects, and checks a
 * project's or the workspace's database over JDBC. The testDBConnection overloads narrow an
 * IProject or server address down to a full set of connection settings. The last overload checks
 * those settings by reading the ezmeta table through queryTable, comparing the stored version and
 * database type, and then shows an error, offers an upgrade, or inserts and deletes a throwaway
 * project. The static fields message, succeed and resetConnection are shared by the test, the SWT
 * dialogs run through Display.syncExec and the upgrade runnable, so these calls affect each
 * other's results. Other helpers list SQL Server databases with their projects, read or write the
 * ezmeta access flag, and look up a project's sid.
 */
package com.ez.analysis.db.utils;

import com.ez.analysis.db.cs.hib.classes.CsResource;
import com.ez.analysis.db.error.DbErrorEvent;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.internal.Activator;
import com.ez.internal.db.DBConstants;
import com.ez.internal.db.DBConstants.DatabaseType;
import com.ez.internal.db.upgrade.UpgradeManager;
import com.ez.internal.db.upgrade.UpgradeSettings;
import com.ez.internal.utils.FilterConstants;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.Version;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.hsqldb.Server;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class used for database connections 
 * 
 */
public class Utils {

	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Example Corp\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
    private static final Logger L = LoggerFactory.getLogger(Utils.class);

    /**
     * Result codes placed in element 0 of queryTable's array. compareVersions yields -1, 0 or 1,
     * which match DATABASE_OBSOLETE, DATABASE_OK and APPLICATION_OBSOLETE. The remaining three
     * codes come only from an empty ezmeta table or from SQL failures.
     */
    public static final int DATABASE_OBSOLETE = -1;
    public static final int DATABASE_OK = 0;
    public static final int APPLICATION_OBSOLETE = 1;
    public static final int DATABASE_NOT_VALID = 2;
    public static final int NO_DATABASE = 3;
    public static final int DB_CONNECTION_ERROR = 4;
    
    /**
     * Shared user-facing text. testDBConnection sets it from the ezmeta result and leaves it null
     * on success. openUpgradeDialog displays whatever it holds, and the upgrade runnable replaces
     * it with the upgrade's last message or an exception text.
     */
    static String message = null;
    /**
     * testDBConnection resets this to true just before the upgrade dialog. A cancelled dialog or
     * any upgrade exception sets it to false, and after the dialog returns it decides whether the
     * test counts as ok.
     */
    static boolean succeed = true;
    
    /**
     * A filterType that matches none of the twelve constants yields null. A null filterType throws
     * NullPointerException, because equals is called on it. For example, FilterConstants.VIEW maps
     * to RESOURCE_DICTIONARY_VIEW.
     */
    public static Integer getResourceType(final String filterType) {
        Integer result = null;
        if(filterType.equals(FilterConstants.PROGRAM)){
            result = ModelConstants.RESOURCE_PROGRAM;
        }else if(filterType.equals(FilterConstants.SCREEN)){
            result = ModelConstants.RESOURCE_SCREEN;
        }else if(filterType.equals(FilterConstants.TRANSACTION)){
            result = ModelConstants.RESOURCE_TRANSACTION;
        }else if(filterType.equals(FilterConstants.FUNCTION_GROUP)){
            result = ModelConstants.RESOURCE_FUNCTGROUP;
        }else if(filterType.equals(FilterConstants.TABLE)){
            result = ModelConstants.RESOURCE_DICTIONARY_TABLE;
        }else if(filterType.equals(FilterConstants.STRUCTURE)){
            result = ModelConstants.RESOURCE_DICTIONARY_STUCTURE;
        }else if(filterType.equals(FilterConstants.CLASS)){
            result = ModelConstants.RESOURCE_CLASS;
        }else if(filterType.equals(FilterConstants.INTERFACE)){
            result = ModelConstants.RESOURCE_INTERFACE;
        }else if(filterType.equals(FilterConstants.JAVA_FILE)){
            result = ModelConstants.RESOURCE_JAVA_FILE;
        }else if(filterType.equals(FilterConstants.VIEW)){
            result = ModelConstants.RESOURCE_DICTIONARY_VIEW;
        }else if(filterType.equals(FilterConstants.CR)){
            result = ModelConstants.RESOURCE_CR;
        }else if(filterType.equals(FilterConstants.SP)){
            result = ModelConstants.RESOURCE_SP;
        }
        return result;
    }
    
    /**
     * The path is left null when the project has no location. The sid comes from a persistent
     * property; if reading it fails, the error is only logged and the Project is still built with
     * a null sid.
     */
    public static Project getProject(final IProject iPrj, Integer type) {
        String prjName = iPrj.getName();
        String prjPath = null;
        if(iPrj.getLocation() != null){
            prjPath = iPrj.getLocation().toString();
        }
        String sid = null;
		try {
			
			// The key is qualified by "com.ez.workspace" with the project name plus "_sid", so a
			// project named "Acct" is looked up under "Acct_sid".
			QualifiedName qName = new QualifiedName("com.ez.workspace", iPrj.getName().concat("_sid"));
		    sid = iPrj.getPersistentProperty(qName);
		} catch (CoreException e) {
			L.error("error while collecting persistent properies for project: {}", iPrj.getName());
		}
		return new Project(prjName, prjPath, type, sid);
    }
    
    /**
     * Returns a Resource only for files whose name contains a dot; folders and extension-less
     * files yield null. Only the last dot is cut, so "A.B.abap" becomes "A.B" before
     * getFileNameFor is applied.
     */
    public static Resource getResource(final IResource resource, Integer type) {
        Resource resourceDB = null;
        if(resource.getType() == IResource.FILE){
            Project prj = getProject(resource.getProject(), type);
            String name = resource.getName();
            int idx = name.lastIndexOf(".");
            if(idx != -1){
                name = name.substring(0, idx);
                name = com.ez.internal.utils.Utils.getFileNameFor(name);
                resourceDB = new Resource(name, prj);
                String path = resource.getProjectRelativePath().toString();
                path = com.ez.internal.utils.Utils.getDecodedPath(path); //get path with original type, not escaped
                resourceDB.setPathInProject(path);
            }
        }
        return resourceDB;
    }

    /**
     * While this is true, the unforced, all-null testDBConnection cannot skip the real test. It is
     * set to false only after a test that used preference values alone has succeeded.
     */
    private static boolean resetConnection = true; //must be true initially

    /**
     * JDBC batch size for inserting statements
     */
    public static final int JDBC_BATCH_SIZE = 71;
    
    /**
	 * character used at escaping names 
	 */
	public static final String ESCAPE_CHAR = "/";
    
    /**
     * Method to test database connection to EZ tables
     * @param monitor -- progress monitor
     * @param prj -- IProject context
     * @return a result for testing database connection
     */
    public static boolean testDBConnection(IProgressMonitor monitor, IProject prj) {
    	String serverIP = null;
    	
    	// With a null project, serverIP stays null, so the four-argument overload falls through to
    	// the local (CDB) branch. With a project, that overload's prj branch is taken first,
    	// whatever serverIP holds.
    	if (prj == null) {
    		L.warn("testDBConnection for a null project! local DB connection will be used");
    	} else {
    		boolean isShared = isProjectShared(prj);
    		L.debug("project {} is shared: {}", prj, isShared);
    		if(isShared) {
	    		serverIP = getProjectServer(prj);
    		} 
    	}
    	return testDBConnection(monitor, serverIP, prj);
    }
    /**
     * Method to test database connection to EZ tables
     * @param monitor -- progress monitor
     * @param serverIP
     * @return a result for testing database connection
     */
    public static boolean testDBConnection(IProgressMonitor monitor, String serverIP, IProject prj) {
    	// Delegates with a null server port.
    	return testDBConnection(monitor, serverIP, null, prj);
    }
    
    /**
     * Picks one of three sources of settings. A non-null project uses its persistent SQL settings
     * and the expected type PDB. A null project with no server uses the local database (CDB),
     * leaving every setting null so the final overload fills them from preferences. Otherwise it
     * uses a remote server's properties (DDB). The test is always forced, so the resetConnection
     * shortcut never applies here.
     */
    public static boolean testDBConnection(IProgressMonitor monitor, String serverIP, Integer ezserverPort, IProject prj) {
    	String dbServer = null;
    	String url = null;
    	String driverClass = null;
    	String userName = null;
    	String password = null;
    	String dbName = null;
    	// PDB stays the expected type only in the project branch; the other two branches overwrite
    	// it.
    	DatabaseType databaseType = DatabaseType.PDB;
    	if (prj != null) { //test for the database settings of a project, on the workspace's server type
    		dbServer = DBPreferencesUtil.readProperty("dbServerPreference", null);
    		
    		String serverHost = com.ez.internal.utils.Utils.getProjectSQLHost(prj);
    		String serverPort = com.ez.internal.utils.Utils.getProjectSQLPort(prj);
    		userName = com.ez.internal.utils.Utils.getProjectSQLUser(prj);
    		password = com.ez.internal.utils.Utils.getProjectSQLPassw(prj);
    		String instanceName = com.ez.internal.utils.Utils.getProjectSQLInstance(prj);
    		dbName = com.ez.internal.utils.Utils.getProjectDB(prj);
    		// The driver class and server type come from the workspace preference, not from the
    		// project; only host, port, credentials, instance and database name are per project.
    		driverClass = DBPreferencesUtil.getDefaultDriverClass(dbServer);
    		
    		//checks if there are settings for accessing to db
    		if (serverHost == null || serverPort == null || dbName == null || userName == null) {
    			L.warn("project {} has no DB settings!", prj.getName());
    			return false;
    		}
    		// Reached only when host, port, database name and user are all present. The instance
    		// name and password may still be null.
    		url = DBPreferencesUtil.getDBServerURL(dbServer, serverHost, serverPort, instanceName, dbName);
		}else if(serverIP == null) {
			//local
			databaseType = DatabaseType.CDB;
			L.debug("testDBConnection for local DB");
		}else {//remote
			// Cached server properties are tried first, and a request to the server is made only
			// when nothing is cached. If both give nothing, the method returns false without
			// testing.
			Properties prop = Activator.getDefault().getDbSettings(serverIP);
			if (prop == null) {
				L.warn("try again to load database properties of server: {}", serverIP);
				prop = AccessPoint.ask4DBServerProperties(serverIP, ezserverPort);
				if (prop == null) {
					L.warn("cannot load database properties of server: {}", serverIP);
					return false;
				}
			}
			dbServer = prop.getProperty("database.server.type");
    		String serverHost = prop.getProperty("database.server.ip");
    		String serverPort = prop.getProperty("database.server.port");
    		userName = prop.getProperty("database.user");
    		password = prop.getProperty("database.pass");
			String instanceName = prop.getProperty("database.server.instance");
    		dbName = prop.getProperty("database.name");
    		driverClass = DBPreferencesUtil.getDefaultDriverClass(dbServer);
    		url = DBPreferencesUtil.getDBServerURL(dbServer, serverHost, serverPort, instanceName, dbName);
			databaseType = DatabaseType.DDB;
		}

    	//decrypt the stored password
		PasswUtil passUtil = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"));		
		// Runs on every branch, so the project's and server's stored passwords reach the final
		// test in decrypted form; in the local branch the value is still null here.
		password = passUtil.decrypt(password);	
		
		//testing this db settings
		return testDBConnection(dbServer, url, driverClass, userName, password, dbName, databaseType, monitor, true);
    }
    
    /**
	 * Checks if a project is shared or not. If the info is not found under the current plug-in id, the old plug-in id is tried 
	 * @param project the project to be checked
	 * @return true is project is shared, false otherwise
	 */
	private static boolean isProjectShared(IProject project) {
		// Only a property value that Boolean.valueOf reads as true (the text "true", in any case)
		// counts as shared. A missing property under both qualifiers, or a CoreException, gives
		// false.
		QualifiedName qName = new QualifiedName("com.ez.workspace", project.getName().concat("_isShared"));
    	String shared = null;
		
    	try {
    		shared = project.getPersistentProperty(qName);
			if (shared == null) {
				//try by old plugin id
				qName = new QualifiedName("EZSource4SAPClient", project.getName().concat("_isShared"));
				shared = project.getPersistentProperty(qName);
			}
		} catch (CoreException e) {
			L.error("isProjectShared(), project: {} ", project.getName(), e);
		}
    	if (shared != null && Boolean.valueOf(shared)) {
    		return true;
    	}
    	return false;
	}

	/**
	 * Returns null when the property is unset, and "" only when reading it throws CoreException.
	 */
	private static String getProjectServer(IProject project) {
		QualifiedName qName = new QualifiedName("com.ez.workspace", project.getName().concat("_serverIP"));
		String serverIP = "";
		try {
			serverIP = project.getPersistentProperty(qName);
		} catch (CoreException e) {
			L.error("getProjectServer(), project= {}", project.getName() , e);
		}
		return serverIP;
	}

	/**
     * Method to test database connection to EZ tables
     * @return a result for testing database connection
     */
    public static boolean testDBConnection() {
    	// With every setting null and no forcing, this returns true at once after an earlier
    	// preference-only test has succeeded. Otherwise it tests using preference values.
    	return testDBConnection(null, null, null, null, null, null, null, null, false);
    }
    
    /**
     * Method to test database connection to EZ tables
     * @return a result for testing database connection
     */
    public static boolean testDBConnection(String dbServer, String url, String driverClass, String userName, 
    		String password, String dbName, DatabaseType databaseType) {
    	// Unforced, but the shortcut still needs url, driver class, user and password all null, so
    	// explicit settings are always tested.
    	return testDBConnection(dbServer, url, driverClass, userName, 
    						password, dbName, databaseType, null, false);
    }

    /**
     * Method to test database connection to EZ tables
     * @param dbServer 
     * @param url 
     * @param driverClass 
     * @param userName 
     * @param password 
     * @param dbName 
     * @param databaseType 
     * @param pmonitor 
     * @param forceTest 
     * @return a result for testing database connection
     */
    @SuppressWarnings("null")
    public static boolean testDBConnection(String dbServer, String url, String driverClass, String userName, 
    		String password, String dbName, DatabaseType databaseType, IProgressMonitor pmonitor, 
    		boolean forceTest) {
    	// Five work units in total: one at the start, one after the test-manager lookup, one after
    	// the test insert, and two at the end.
    	SubMonitor monitor = SubMonitor.convert(pmonitor, Messages.getString(Utils.class, "testDBTask"), 5);
        // Skips the test only when nothing was passed, the call is not forced, and resetConnection
        // was cleared by an earlier preference-only success.
        if(!forceTest && (url == null) && (driverClass == null) && (userName == null) && (password == null) && !resetConnection) // consider already tested successfull
        {
        	monitor.done();
            return true;
        }
        monitor.worked(1);
        boolean ok = false;
        boolean databaseObsolete = false;
        try {
            ProjectManager pm = null;
            IPreferenceStore pluginPreferences = com.ez.analysis.db.Activator.getDefault().getPreferenceStore();
            if(dbServer == null) {
            	dbServer = pluginPreferences.getString("dbServerPreference");
            }
            // HSQL without a running server is reported and signalled through DbErrorEvent without
            // querying anything, so ok stays false.
            if("HSQL".equals(dbServer) && !com.ez.analysis.db.Activator.getDefault().isHsqlRunning()){
            	L.error("HSQL server is not running! test connection failed");
            	message = Messages.getString(Utils.class, "hsqlserver.notrunning.errormessage");
                openMessageDialog(message);
                DbErrorEvent ev = new DbErrorEvent(1);
                DbErrorManager.getInstance().notify(ev);
            }else{
                String url1 = url;
            	String user1 = userName;
                String passw1 = password;
                // Missing values are filled from preferences. Only the preference password is
                // decrypted here; a password passed in is used as given, so callers must pass it
                // already decrypted.
                if(dbName == null) {
                	dbName = DBPreferencesUtil.readDbNameValue(dbServer, null);
                } 
                if(user1 == null) {
                	user1 = pluginPreferences.getString("usrNamePreference");
                }
                if(passw1 == null) {
                	passw1 = pluginPreferences.getString("passwPreference");
                	PasswUtil passwUtil = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"));		
            		passw1 = passwUtil.decrypt(passw1);	
                }
                if (url1 == null) {
	                String port = pluginPreferences.getString("hsqlPortPreference");
	                String instanceName = pluginPreferences.getString("instanceNamePreference");
	                // The preference URL is built with a null host.
	                url1 = DBPreferencesUtil.getDBServerURL(dbServer, null, port, instanceName, dbName);
                }
            	// The array holds the code, the dbtype text and the access flag. The dbtype text
            	// is "" when ezmeta had no row or the query failed, which makes dbType null and
            	// skips the type check below.
            	Object[] result = queryTable(dbServer, dbName, user1, passw1, url1);
            	int ret = (int)result[0];
            	
            	String dbTypeStr = ((String)result[1]).trim();
            	DatabaseType dbType =  !dbTypeStr.isEmpty() ? DatabaseType.getDBType(dbTypeStr) : null;
            	String[] args = {dbName};
            	//check if the Database type corresponds with the given database type
            	if(dbType != null && databaseType != null && !databaseType.equals(dbType)) {
            		ok = false;
            		if(databaseType == DatabaseType.CDB) {
            			message = Messages.getString(Utils.class, "cdb.dbtype.err.msg", args);	
            		} else if(databaseType == DatabaseType.PDB) {
            			message = Messages.getString(Utils.class, "pdb.dbtype.err.msg", args); 
            		} else if (databaseType == DatabaseType.DDB) {
            			message = Messages.getString(Utils.class, "ddb.dbtype.err.msg", args); 
            		}
            	}else {
	                switch (ret) {
	                	case DATABASE_OBSOLETE:
	                		message = Messages.getString(Utils.class, "msgDBObsolete", args);
	                		databaseObsolete = true;
	                		ok = false;
	                		break;
	                	case DATABASE_OK:
	                		message = null;
	                		ok = true;
	                		break;
	                	case APPLICATION_OBSOLETE:
	                		message = Messages.getString(Utils.class, "appObsolete", args);
	                		ok = false;
	                		break;
	                	case DATABASE_NOT_VALID:
	                		message = Messages.getString(Utils.class, "invalidDb.msg", args);
	                		ok = false;
	                		break;
	                	case NO_DATABASE:
	                		message = Messages.getString(Utils.class, "msgDBNotExist", args);
	                		ok = false;
	                		break;
	                	case DB_CONNECTION_ERROR:
	                		message = Messages.getString(Utils.class, "conn.err.msg");
	                		ok = false;
	                		break;
	                	// Any other code is only logged. ok stays false, and message keeps the
	                	// value it already held.
	                	default:
	                		L.warn("strange result from ezmeta table: {}", ret);
	                		break;
	                }
            	}
                
                // A non-null message means the check failed. Only an obsolete database that is not
                // DDB is offered an upgrade; every other failure shows an error dialog.
                if(message != null){
                	if(databaseObsolete) {
                		if(DatabaseType.DDB.equals(dbType)) {
                			openMessageDialog(message); 
                		} else {
                			//attach to database
                			Connection conn = DriverManager.getConnection( url1, user1, passw1 );
                            // This upgrade connection uses the resolved url1, user1 and passw1.
                            // Non-HSQL servers also need a "use" so the scripts run inside dbName.
                            boolean isHsql = "HSQL".equalsIgnoreCase(dbServer);
                            String srvType = dbServer;
                            if(!isHsql){
                                conn.createStatement().execute("use " + dbName);
                            }
                            // Bundles the connection, server type, scripts root and expected type
                            // for UpgradeManager.
                            UpgradeSettings upgConn = new UpgradeSettings(conn, srvType);
                            String scriptsPath = com.ez.internal.utils.Utils.getApplicationDefaultPath();
                            upgConn.setScriptsPath(scriptsPath);
                            upgConn.setDatabaseType(databaseType);
                            // openUpgradeDialog blocks on the UI thread, so succeed is final by
                            // the next line. Because message is still non-null, the DbErrorEvent
                            // below is sent even after a successful upgrade.
                            succeed = true;
                            openUpgradeDialog(upgConn);
                            conn.close();
                            if(succeed){
                            	ok = true;
                            }
                		}
	                }else{
                		openMessageDialog(message);
                	}
                	//notify to see if editor must be closed or not
                    DbErrorEvent ev = new DbErrorEvent(1);
                    DbErrorManager.getInstance().notify(ev);
                }else if(dbType != null && dbType.equals(DatabaseType.PDB)){
                	pm = AccessPoint.getTestManager(dbServer, url, driverClass, userName, password, dbName);
                    monitor.worked(1);
                    if(pm != null && databaseType == DatabaseType.PDB){
                    	//test if database is shared
                    	boolean isShared = true;
                    	if(isShared) {
		                    long time = System.currentTimeMillis();
		                    // The name is "test_" followed by the current milliseconds and a
		                    // random UUID sid, so a leftover test project cannot clash with a real
		                    // one.
		                    Project testPrj = new Project("test_" + time, "", ProjectManager.ABAP_PROJECT, UUID.randomUUID().toString());
		                    pm.insertProject(testPrj);
		                    monitor.worked(1);
		                    // A null id after insertProject is taken to mean the project was not
		                    // stored, so there is nothing to delete.
		                    if(testPrj != null && testPrj.getId() != null){
		                        //delete the test project
		                        pm.deleteProject(testPrj);
		                    }else{
		                        L.warn("project not inserted at test!");
		                    }
                    	} else {
                    		ok = false;
                			L.warn("Database is not shared");
                            openMessageDialog(Messages.getString(Utils.class,"notshareddb.errormessage"));
                    	}
                    }else {
                    	// A missing test manager is reported as a connection error. A manager with
                    	// an expected type other than PDB is only logged, and ok stays true.
                    	if(pm == null) {
                    		L.warn("PM is null?!");
                        	ok = false;
                            openMessageDialog(Messages.getString(Utils.class, "conn.err.msg"));
                    	} else {
                    		L.warn("is CDB");
                    	}
                	}
                }
            }
            monitor.worked(1);
            //release resources
            pm = null;
            
            // Only a success that used no explicit url, driver, user or password clears
            // resetConnection, allowing later unforced all-null calls to skip the test.
            if(ok && (url == null) && (driverClass == null) && (userName == null) && (password == null)){
                //not override with event one after test, save as inserted by user
                resetConnection = false;
            }
            monitor.worked(1);
        }catch (Exception e) {
            // Any exception, including SQL errors on the upgrade connection, ends in a generic
            // connection-error dialog and false.
            ok = false;
            L.error("error at db test connection!", e);
            openMessageDialog(Messages.getString(Utils.class, "dialogConnErrMessage"));
            return ok;
        }finally{
            // Runs after every path through the try block, including the return inside the catch.
            // The early shortcut return happens before the try and does not reach it.
            AccessPoint.releaseTestManager();
        }
        return ok;
    }
    
   
    
    /**
     * Makes dbName the current database of the connection: SQL Server needs "use"; an HSQLDB URL
     * already names its database.
     */
    private static void useDatabase(Connection conn, String url, String dbName) throws SQLException {
    	if (!url.startsWith("jdbc:hsqldb:")) {
    		conn.createStatement().execute("use " + dbName);
    	}
    }

    /**
     * Method to check if database is shared or not
     * @param url
     * @param dbName - database name
     * @param user -- database user
     * @param passw - database password
     * @return if database is shared
     * @throws SQLException 
     */
    public static boolean verifyShared(String url, String dbName, String user, String passw) throws SQLException {
    	// Starts as shared, so an empty ezmeta keeps true. With several rows the last row decides:
    	// restrict_access 0 gives true, and 1 gives false. Failures close the connection and are
    	// rethrown.
    	boolean ret = true; //all are shared for old databases
        
        Connection conn = null;
        try {
	        conn = DriverManager.getConnection( url, user, passw );
	        useDatabase(conn, url, dbName);
	        Statement stmt = conn.createStatement();
	        ResultSet rs = stmt.executeQuery("select restrict_access from ezmeta; ");
		    while (rs.next()) {
		    	Integer restrict = rs.getInt(1);
		    	ret = (restrict.intValue() == 0 ? true : false);
			}
		    
		    conn.close();
        } catch (SQLException e) {
        	 L.error("verifyShared()", e);
        	 if(conn != null) {
        		 conn.close();
        	 }
        	 throw e;
        }
	    return ret;
    }
    
    /**
     * Saves the value in the database
     * @param url
     * @param dbName - database name
     * @param user -- database user
     * @param passw - database password
     * @throws SQLException  
     */
    public static void saveDBSharedRestriction(String url, String dbName, String user, String passw, boolean isRestricted) throws SQLException {
    	Connection conn = null;
    	try {
    		conn = DriverManager.getConnection( url, user, passw );
	        useDatabase(conn, url, dbName);

	        // true is stored as 1 and false as 0. The update has no WHERE clause, so every ezmeta
	        // row is changed.
	        int value = isRestricted == Boolean.TRUE.booleanValue() ? 1 : 0;

	        String query = "update ezmeta set restrict_access = " + value + ";" ;
	        PreparedStatement pstmt = conn.prepareStatement(query);				
			pstmt.execute();
			pstmt.close();        
	        
		    conn.close();
        } catch (SQLException e) {
        	L.error("saveDBSharedRestriction()", e);
        	if(conn != null) {
        		conn.close();
        	}
        	throw e;
        }
    }

    
    /**
     * Returns the restriction access flag from database
     * @param url
     * @param dbName - database name
     * @param user -- database user
     * @param passw - database password
     * @param isHsql 
     * @return the restriction access flag
     * @throws SQLException  
     */
    public static Integer getDBAccessFlag(String url, String dbName, String user, String passw, boolean isHsql) throws SQLException {
    	// isHsql selects both the driver and whether a "use" statement runs. An empty ezmeta sets
    	// message and throws, so callers never receive null from a successful call.
    	Integer restriction = null;
    	Connection conn = null;
    	try {
    		 loadDBDriver(isHsql);
	    	 conn = DriverManager.getConnection( url, user, passw );
	         if (!isHsql) conn.createStatement().execute("use " + dbName);
	        String createQuery;
	        createQuery = "select restrict_access from ezmeta;";
	         
            PreparedStatement stmt = conn.prepareStatement(createQuery);
            stmt.execute();
            ResultSet rs = stmt.getResultSet();
		    if (!rs.next()) {
		    	message = Messages.getString(Utils.class, "dbnotvalid.errormessage");
		    	throw new SQLException("ezmeta is empty");
		    }
		    // getInt returns 0 for an SQL NULL, so a NULL flag reads the same as 0.
		    restriction = rs.getInt(1);
		    L.info("database has restriction access: {}", restriction);
		    stmt.close();
		    conn.close();
		    return restriction;
	        
        } catch (SQLException e) {
        	L.error("getDBAccessFlag()", e);
        	if(conn != null) {
        		conn.close();
        	}
        	throw e;
        }
    }
    
	/**
	 * Returns a map of db name and the projects for each db from an server
	 * @param dbServer -- database server type
	 * @param user -- database user
	 * @param passw -- encrypted database password
	 * @param port -- port of the SQL server
	 * @param host -- host of the SQL server
	 * @param instance -- SQL server instance
	 * @return the all dbs on the server database
	 * @throws SQLException 
	 */	
	public static Map<String, List<String>> getAllDBsFromSQLServer(String dbServer, String user, String passw, 
			String port, String host, String instance) throws SQLException { 
        // The server URL carries no database name, and passw arrives encrypted and is decrypted
        // below. Each database on the server is checked with queryDBType, and only those reporting
        // PDB are mapped to their project names. A failing getConnection here propagates without
        // rollback or logging.
        String url = DBPreferencesUtil.getDBServerURL(dbServer, host, port, instance, null);
		Map<String, List<String>> dbsMap = new HashMap<String, List<String>>();
        loadDBDriver(false); //loading jTDS driver --> SQL server
        int ret = 2;
    	       
        String query = "SELECT name FROM master.dbo.sysdatabases";
        Connection conn = null;
        
        PasswUtil passUtil = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"));        		
        passw = passUtil.decrypt(passw);
        
      //attach to database
		conn = DriverManager.getConnection( url, user, passw );
		try {
			conn.setAutoCommit (false); 
			// sysdatabases is read from master, so that context is set before the query.
			conn.createStatement().execute("use master"); //first set master context
			//now get the query
			PreparedStatement stmt = conn.prepareStatement(query);
	        stmt.execute();
	        conn.commit();
		    ResultSet rs = stmt.getResultSet();
		    
			while(rs.next()) {
		    	String dbName = rs.getString(1);
		    	String url1 = DBPreferencesUtil.getDBServerURL(dbServer, host, port, instance, dbName);
		    	//check if db is PDB
		    	ret = Utils.queryDBType(dbName, user, passw, url1);
		    	// queryDBType logs its own errors and returns 2, so an unreadable database is just
		    	// skipped. queryDBProjects rethrows, which aborts the whole listing.
		    	if(ret == 0) {
					List<String> projects = queryDBProjects(dbName, user, passw, url1);
			    	dbsMap.put(dbName, projects);
		    	}
		    }
		    conn.close();
	        
		    return dbsMap;
		    
        }catch (SQLException ex) {
        	if(conn != null) {
        		try {
					conn.rollback();
					conn.close();
				} catch (SQLException e) {
					L.error("error at rollback connection", e);
				}
        	}

            L.error("Cannot query database", ex);
            throw ex;
        }
	}
	
	/**
	 * Returns 0 when ezmeta's dbtype equals "PDB" in any case. It returns 2 for any other type,
	 * for an empty table, and for any SQL error, which is logged rather than thrown.
	 */
	public static int queryDBType(String dbName, String user, String passw, String url) throws SQLException { 	  
		loadDBDriver(false); //loading jTDS driver --> SQL server
        int ret = 2;
        String column = "dbtype";
        String table = "ezmeta";   

        String query = "select " + column + " from " + table + ";";
        String url1 = url;
        Connection conn = null;
        
        try {
    		conn = DriverManager.getConnection( url1, user, passw );
    		
			conn.setAutoCommit (false); 
			useDatabase(conn, url, dbName);
			
			PreparedStatement stmt = conn.prepareStatement(query);
		    stmt.execute();
		    conn.commit();
		    ResultSet rs = stmt.getResultSet();
		    if (rs.next()) {
		    	String typeINdb = rs.getString(1);
		    	if(typeINdb.equalsIgnoreCase("PDB")){
		    		ret = 0; //PDB
		    	} else {
		    		ret = 2; //not PDB
		    	}   
		    }
            conn.close();
            
        }catch (SQLException ex) {
        	if(conn != null) {
        		try {
					conn.rollback();
					conn.close();
				} catch (SQLException e) {
					L.error("error at rollback connection", e);
				}
        	}
            L.error("Cannot query database", ex);
        }
        return ret;  
	}
	
	/**
	 * Collects every name in the projects table, giving an empty list when there are none. Errors
	 * roll back, close the connection and are rethrown.
	 */
	public static List<String> queryDBProjects(String dbName, String user, String passw, String url) throws SQLException { 

		loadDBDriver(false); //loading jTDS driver --> SQL server
        List<String> ret = new ArrayList<String>();
          
        String query = "select name from projects;";
        Connection conn = null;
        
        try {
    		conn = DriverManager.getConnection( url, user, passw );
			conn.setAutoCommit (false); 
			useDatabase(conn, url, dbName);

			PreparedStatement stmt = conn.prepareStatement(query);
		    
		    stmt.execute();
		    conn.commit();
		    ResultSet rs = stmt.getResultSet();
		    while (rs.next()) {
		    	String prj = rs.getString(1);
		    	ret.add(prj);    			    	
		    }
            conn.close();
            
        }catch (SQLException ex) {
        	if(conn != null) {
        		try {
					conn.rollback();
					conn.close();
				} catch (SQLException e) {
					L.error("error at rollback connection", e);
				}
        	}
            L.error("Cannot query database", ex);
            throw ex;
        }
        return ret;  
	}
	
    /**
     * Method to query the ezmeta table from a database
     * @param url 
     * @param user -- database user
     * @param passw -- database password
     * 
     * @return an array with the version check result, the database type and the access flag
     */
    public static Object[] queryTable(String dbServer, String dbName, String user, String passw, String url) {
        // Columns are read by position: 1 is the version, 2 is the type, and 3 is the access flag,
        // read only when the table has exactly three columns. With no row, the code stays
        // DATABASE_NOT_VALID and the type stays "". A failed connection gives DB_CONNECTION_ERROR,
        // and the access flag stays -1 unless it was read.
        boolean isHsql = "HSQL".equalsIgnoreCase(dbServer);
        loadDBDriver(isHsql);
        int ret = DATABASE_NOT_VALID;        
        String dbType = "";
        int accessVal = -1;
        String table = "ezmeta";   

        String query = "select * from " + table + ";";
        String url1 = url;
        Connection conn = null;
        try {
    		conn = DriverManager.getConnection( url1, user, passw );
			conn.setAutoCommit (false); 
			if(!isHsql){
			conn.createStatement().execute("use " + dbName);
			}
			PreparedStatement stmt = conn.prepareStatement(query);
		    stmt.execute();
		    conn.commit();
		    ResultSet rs = stmt.getResultSet();
		    if (rs.next()) {
		    	String versionINdb = rs.getString(1);
				dbType = rs.getString(2);
	            ret = compareVersions(versionINdb, dbName, dbType);
	            int cnr = rs.getMetaData().getColumnCount();
            	if(cnr == 3) {
            		accessVal = rs.getInt(3);           	
            	}
            }
            conn.close();
            
        }catch (SQLException ex) {
        	if(conn != null) {
        		try {
        			// Checked before the rollback, so the NO_DATABASE code is kept even if the
        			// rollback throws. Any other error after connecting leaves DATABASE_NOT_VALID.
        			if(ex.getErrorCode() == 911) {
        				//database not exist
        				ret = NO_DATABASE;
        			}
					conn.rollback();
					conn.close();
				} catch (SQLException e) {
					L.error("error at rollback connection", e);
				}
        	}else {
                ret = DB_CONNECTION_ERROR;
			}
            L.error("Cannot query database", ex);
        }
        return new Object[]{ret, dbType, accessVal};
    }

	/**
	 * The jTDS driver is loaded for every server except HSQL. Failures are only logged, so a
	 * missing driver shows up later as a getConnection error.
	 */
	private static void loadDBDriver(boolean isHsql) {
		try {
        	if (!isHsql){
        		Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
        	} else {
        		Class.forName("org.hsqldb.jdbcDriver").newInstance();
        	}
        } catch (InstantiationException e) {
            L.error("error at instantiate driver", e);
        } catch (IllegalAccessException e) {
            L.error("error at instantiate driver", e);
        } catch (ClassNotFoundException e) {
            L.error("error at instantiate driver", e);
        }
	}

    /**
     * The expected version is chosen by the ezmeta type. An empty or unknown type, or a null
     * constant, falls back to "0.0", and a null database version becomes "-1". The result is
     * clamped, so a compareTo of 3 becomes 1 (APPLICATION_OBSOLETE) and -2 becomes -1
     * (DATABASE_OBSOLETE).
     */
    private static int compareVersions(String databaseVersion, String dbName, String dbTypeStr) {
    	
    	String currentVersion = "";
    	
    	DatabaseType dbType = !dbTypeStr.trim().isEmpty() ? DatabaseType.getDBType(dbTypeStr.trim()) : null;
    	if(dbType != null) {
    		if(dbType.equals(DatabaseType.CDB)) {
    			currentVersion = DBConstants.CDB_VERSION;
    		}
    		if(dbType.equals(DatabaseType.PDB)) {
    			currentVersion = DBConstants.PDB_VERSION;
    		}
    		if(dbType.equals(DatabaseType.DDB)) {
    			currentVersion = DBConstants.DDB_VERSION;
    		}
    		L.debug("{} :: {}", currentVersion, databaseVersion);
    	}

    	if (currentVersion == null || currentVersion.equals("")) {
            currentVersion = "0.0";
        }
        if(databaseVersion == null){
        	databaseVersion = "-1";
        }
        Version currentV = new Version(currentVersion);
        Version databaseV = new Version(databaseVersion);
        int comp = databaseV.compareTo(currentV);
        if(comp < 0){
        	comp = -1;
        }
        if(comp > 0){
        	comp = 1;
        }
        if(comp == 0){
        	comp = 0;
        }
        return comp;
	}

    /** 
     * Method to test HSQL is started
     * @param ezPath
     * @param dbName
     * @return true if HSQL server is started
     */
    private static boolean testHSQLServer(String ezPath, String dbName) {
        // Starts a temporary HSQLDB server on database slot 0 at ezPath plus separator plus
        // dbName, records whether it reached a running state, then stops it. Null arguments are
        // read from preferences.
        boolean started = false;
        if(ezPath == null){
        	String defDbPath = (String) DBPreferencesUtil.getDefaultValue("pathPreference");
        	IPreferencesService service = Platform.getPreferencesService();
        	ezPath = service.getString("com.ez.analysis.db", "pathPreference", defDbPath, null);
        }
        if(dbName == null){
        	dbName = DBPreferencesUtil.readDbNameValue("HSQL", null);
        }
        Server tstServer = new Server();
        String dbConnStr = ezPath + com.ez.internal.utils.Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + dbName;
        L.info("----------> dbconn: " + dbConnStr);
        tstServer.setDatabasePath(0, dbConnStr);
        tstServer.setDatabaseName(0, dbName);
        tstServer.setLogWriter(null);
        tstServer.setErrWriter(null);
        
        int state = tstServer.start();
        L.info("previous state: " + state);
        L.info("current state: " + tstServer.getState());
        // 1 = online, 4 = opening
        if(tstServer.getState() == 1 || tstServer.getState() == 4) {
            started = true;
        }
        tstServer.stop();
        tstServer = null;
        return started;
    }
    
	/**
	 * Returns the SQL scripts path for the given database type
	 * @return the SQL scripts path
	 */
	public static final String getApplicationSqlScriptsPath(boolean isCDB){
		// Yields the default path, then sql, then a type folder, with the platform separator
		// between each. Any caller that does not pass true gets the PDB folder, including for DDB
		// databases.
		String path = com.ez.internal.utils.Utils.getApplicationDefaultPath()
				+ com.ez.internal.utils.Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + "sql";
		if(isCDB){
			path = path + com.ez.internal.utils.Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + DBConstants.DatabaseType.CDB.toString(); 
		}else{
			path = path + com.ez.internal.utils.Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + DBConstants.DatabaseType.PDB.toString(); 
		}
		L.debug("scripts path: {}", path);
		return path;
	}
    
    /**
     * syncExec blocks the calling thread until the dialog is dismissed. The dialog is parented on
     * the active shell, which may be null.
     */
    private static void openMessageDialog(final String message) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				Shell shell = Display.getDefault().getActiveShell();
				MessageDialog.openError(shell, Messages.getString(Utils.class, "dialogConnErrTitle"), message);
			}
		});
	}

    /**
     * Shows the shared message with an upgrade button and Cancel, with Cancel as the default
     * (index 1). Only index 0 runs the upgrade; any other result, including closing the dialog,
     * clears succeed.
     */
    private static void openUpgradeDialog(final UpgradeSettings upgConn) {
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                Shell shell = Display.getDefault().getActiveShell();
                MessageDialog dialog = new MessageDialog(shell, "", null, message, MessageDialog.ERROR, new String[]{Messages.getString(Utils.class, "upgrade.btn.label"), IDialogConstants.CANCEL_LABEL }, 1 );
                if(dialog.open() == 0){
                    try {
                        runWithProgress(upgConn);
                    } catch (Exception e) {
                        succeed = false;
                        L.error("openUpgradeDialog() ", e);
                        message = e.getMessage();
                        openMessageDialog(message);
                    }
                }else{
                    succeed = false;
                }
            }
        });
    }

    /**
     * The upgrade runs in a forked, cancelable thread with 10000 work units. Exceptions inside the
     * upgrade clear succeed and are reported by the runnable itself. Errors from the dialog's run
     * are only logged.
     */
    private static void runWithProgress(final UpgradeSettings upgConn) {
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor progress) {
                final UpgradeManager manager = new UpgradeManager(upgConn, progress);
                progress.beginTask(Messages.getString(Utils.class, "upgrade.progress.name"), 10000);
                try {
                    manager.upgrade();
                    L.trace("progress over.");
                    progress.done();
                    message = manager.getUpgradeLastMessage();
                }catch (Exception e) {
                    succeed = false;
                    L.error("Exception at upgrade", e);
                    message = e.getMessage();
                    openMessageDialog(message);
                }
            }
        };
        // Called only from openUpgradeDialog's syncExec runnable, so it runs on the UI thread and
        // Display.getCurrent is that display.
        ProgressMonitorDialog pmd = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
        try {
            pmd.run(true, true, op);
        }catch (InvocationTargetException e) {
            L.error("reloadLog()", e);
        }catch (InterruptedException e) {
            L.error("reloadLog()", e);
        } finally {
            pmd.close();
            // The information dialog appears only after a successful upgrade whose final message
            // is not the empty string.
            if(succeed && !"".equals(message)){
                Display.getDefault().syncExec(new Runnable() {
                     public void run() {
                          Shell shell = Display.getDefault().getActiveShell();
                          MessageDialog.openInformation(shell, "Upgrade information", message);
                     }
                });
            }
        }
    }
    
    /**
     * Verifies if resources' paths are equals
     * @param first
     * @param secondPathInProject
     * @return true if path are equals
     */
	public static boolean resourcesPathEquals(CsResource first, String secondPathInProject) {
		// Both paths are passed through removeExtension and then compared ignoring case. Any null
		// input or null stripped path gives false.
		boolean result = false;
		if(first != null && secondPathInProject != null) {
			if(first.getPathInProject() != null && secondPathInProject != null) {
				String firstPath = com.ez.internal.utils.Utils.removeExtension(first.getPathInProject());
				String secondPath = com.ez.internal.utils.Utils.removeExtension(secondPathInProject);
				if(firstPath != null && secondPath != null) {
					result = firstPath.equalsIgnoreCase(secondPath);
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads every connection setting from the project's persistent properties and decrypts the
	 * password. It then runs a PDB connection test, which may show dialogs, before querying.
	 * Returns null when the test fails, no row matches, or SQL or property reads fail; those
	 * failures are logged, not thrown.
	 */
	public static String queryProjectSidFromDB(IProject project, Boolean isShared) {
		String sid = null;
		Connection conn = null;
		String prjName = project.getName();
		String prjPath = project.getLocation().toString();
		
		try {

			QualifiedName qName = com.ez.internal.utils.Utils.buildProjectDBServer(prjName);
	        String dbServer = project.getPersistentProperty(qName);
        	qName = com.ez.internal.utils.Utils.buildProjectDB(prjName);
        	String dbName = project.getPersistentProperty(qName);
        	qName = com.ez.internal.utils.Utils.buildProjectSQLHost(prjName);
        	String host = project.getPersistentProperty(qName);
        	qName = com.ez.internal.utils.Utils.buildProjectSQLInstance(prjName);
        	String instance = project.getPersistentProperty(qName);
        	qName = com.ez.internal.utils.Utils.buildProjectSQLPassw(prjName);
        	String passw = project.getPersistentProperty(qName);
        	PasswUtil passUtil = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"));		
    		passw = passUtil.decrypt(passw);	
        	qName = com.ez.internal.utils.Utils.buildProjectSQLPort(prjName);
        	String port = project.getPersistentProperty(qName);
        	qName = com.ez.internal.utils.Utils.buildProjectSQLUser(prjName);
        	String user = project.getPersistentProperty(qName);      
        	
        	String url = DBPreferencesUtil.getDBServerURL(dbServer, host, port, instance, dbName);
        	loadDBDriver(url.startsWith("jdbc:hsqldb:")); // the driver of the project's server type
        	if(testDBConnection(dbServer, url, DBPreferencesUtil.getDefaultDriverClass(dbServer), 
        			user, passw, dbName, DBConstants.DatabaseType.PDB)) {
        		
    			conn = DriverManager.getConnection( url, user, passw );

    			// A shared project is matched by name only; an unshared one must match both name
    			// and location path.
    			String query = (isShared.booleanValue() ? "select sid from projects where name = ?" :
    				"select sid from projects where name = ? and path = ?") ;
    			
    			PreparedStatement stmt = conn.prepareStatement(query);
    			conn.setAutoCommit (false); 
    			// The statement is prepared before the "use", but it executes afterwards on the
    			// same connection, so it runs against dbName.
    			useDatabase(conn, url, dbName);
    			
    			stmt.clearParameters();
    			stmt.setString(1, prjName);
    			if(!isShared) {
    				stmt.setString(2,prjPath);
    			}       
    			stmt.execute();
    			conn.commit();
    		    ResultSet rs = stmt.getResultSet();
    		    
    			if(rs.next()) {
    	    		sid = rs.getString(1);	
    	    	}
                conn.close();
        	}
		}catch (SQLException ex) {
        	if(conn != null) {
        		try {
					conn.rollback();
					conn.close();
				} catch (SQLException e) {
					L.error("error at rollback connection", e);
				}
        	}
            L.error("Cannot query database", ex);
        }
		catch (CoreException e) {
			L.error("Error while collecting database persistent properties for project: {}", prjName, e);
		}
    
		return sid;
	}
	
}
