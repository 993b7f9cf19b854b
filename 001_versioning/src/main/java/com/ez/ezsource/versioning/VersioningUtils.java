package com.ez.ezsource.versioning;

import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezdao.impl.HsqlDataSourceFactory;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.ezsource.connection.ServerType;
import com.ez.ezsource.versioning.internal.Messages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersioningUtils {
	/**
	 * The copyright statement
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software" + "\n5737-B16"  + "\n\ufffd\ufffd Copyright Acme Software 2003, 2020." + "\nUS Government Users " + "Restricted Rights - Use, duplication or disclosure" + "\nrestricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-5$

	
	/** logger */
    private static final Logger L = LoggerFactory.getLogger(VersioningUtils.class);
	
	private static VersioningUtils instance = null;
	//
	private EZSourceConnection conn = null;
	private Properties app = null;
	private Map<String, SPInfo> appSPInfo = null;
	private SPInfoComparator spComp = null;
	private SPInfoComparator spRevComp = null;
	//
	private Properties tbls = null;
	private Map<String, SPInfo> tablesInfo = null;
	
	/** EZSource database minimum version */
	public static final String EZSOURCE_DBVERSION = "8.7.120.7";	
	
	/**
	 * NONE when EZReports is readable, CREATE when it is not.
	 */
	enum UpgradeType {
		/** no upgrade needed */
		NONE,
		
		/** create tables */
		CREATE
		;
	}	
	/**
	 * Constructor
	 * 
	 * @param conn
	 */
	private VersioningUtils(EZSourceConnection conn) {
		super();
		this.conn = conn;
		spRevComp = new SPInfoComparator(false);
		spComp = new SPInfoComparator();
	}
	
	/**
	 * Should create tables?
	 * 
	 * @return the upgrade type that is needed
	 */
	UpgradeType shouldUpgradeTables() {
		UpgradeType ret = UpgradeType.NONE;
		
		L.debug("verify EZReports table schema");
		boolean locked = false;
		
		try {
			//
			// try to acquire shared lock
			//
			locked = conn.acquireProjectLock(LockType.Shared);
		} catch (EZSourceConnectionException e) {
			L.debug("cannot acquire shared lock on project {}", conn.getOpenedProject(), e);
		} finally {
			// Runs both on a false return and after a caught exception, so the code below only
			// executes while the shared lock is held.
			if (!locked) {
				//
				// throw exception if lock could not be acquired
				//
				throw new EZSourceConnectionException(Messages.getString(VersioningUtils.class, "cannotAcquireLock.exception"));
			}
		}
		
		
		// Any connection error on this probe is read as "EZReports is missing", and the caller
		// will create the tables. The finally releases the lock before either return.
		try {
			String[][] rez = conn.executeSQL("select * from EZReports"); //$NON-NLS-1$
			if (rez != null) {
				L.info("EZReports={}", rez[0][0]);
			} else {
				L.error("EZReports table is empty!");
			}
		} catch (EZSourceConnectionException e) {
			//
			// no access => tables have to be created
			//
			L.debug("EZReports table is not available; it will be create later", e);
			ret = UpgradeType.CREATE;
			return ret;
		} finally {
			releaseLock(conn);
		}
		return ret;		
	}
	public static VersioningUtils instance(EZSourceConnection conn) {
		// Compared by identity. A different connection object replaces the cached instance,
		// discarding loaded app and table properties and any object types recorded by
		// checkObjects.
		if (instance == null || instance.conn != conn) {
			instance = new VersioningUtils(conn);
		}
		return instance;
	}
	
	public Version getAppVersion(ApplicationType type) {
		loadAppProperties();
		// The key is the type's toString plus ".version"; an absent key gives version 0.0.
		String propName = type.toString().concat(".version");
		String versionProperty = app.getProperty(propName, "0.0");//$NON-NLS-1$
		Version appVersion = new Version(versionProperty);
		L.debug("Application version: {}", versionProperty);
		return appVersion;
	}
	private Map<String, SPInfo> getAppSPInfo() {
		loadAppProperties();
		return appSPInfo;
	}	
	
	
	private void loadAppProperties() {
		// Loaded once per instance. app is set before loading, so a failed load is not retried and
		// leaves no entries.
		if (app == null) {
			app = new Properties();
			appSPInfo = new HashMap<String, SPInfo>();
			InputStream inStream = null;
			try {
				inStream = VersioningUtils.class.getResourceAsStream("app.properties"); //$NON-NLS-1$
				app.load(inStream);
			} catch (IOException e) {
				L.error("loadAppProperties()", e);
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						L.warn("could not close stream ", e);
					}
				}
			}
			
			// Entries are sp.0 to sp.(count-1), zero-based, while tables.properties uses t.1 to
			// t.count. Blank names are skipped, but ids keep their index.
			int count = Integer.parseInt(app.getProperty("sp.count", "0")); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < count; i++) {
				String spName = app.getProperty("sp." + i + ".name"); //$NON-NLS-1$ //$NON-NLS-2$
				if (spName != null && !spName.trim().equals("")) { //$NON-NLS-1$
					String spVerProperty = app.getProperty("sp." + i + ".version"); //$NON-NLS-1$ //$NON-NLS-2$
					Version spVersion = new Version(spVerProperty);
					//
					String spFile = app.getProperty("sp." + i + ".file"); //$NON-NLS-1$ //$NON-NLS-2$
					SPInfo spInfo = new SPInfo(spName, spVersion, spFile);
					spInfo.setId(i);
					String type = app.getProperty("sp." + i + ".type"); //$NON-NLS-1$ //$NON-NLS-2$
					spInfo.setType(type);
					
					// Action defaults to "change". A missing dbType leaves the engine unset, and
					// missing applications leave an empty set.
					String action = app.getProperty("sp." + i + ".action", "change");
					spInfo.setAction(action);

					String sParams = app.getProperty("sp." + i + ".params", null);
					if (sParams != null) {
						int params = Integer.parseInt(sParams);
						for (int k = 0; k < params; k++) {
							spInfo.addParam(app.getProperty("sp." + i + ".param." + k));
						}
					}
					String dbType = app.getProperty("sp." + i + ".dbType"); //$NON-NLS-1$ //$NON-NLS-2$
					if (dbType != null) {
						spInfo.setDbEngine(Integer.valueOf(dbType));
					}
					Set<ApplicationType> appTypes = new HashSet<ApplicationType>();
					String apps = app.getProperty("sp." + i + ".applications"); //$NON-NLS-1$ //$NON-NLS-2$
					if (apps != null) {
						String[] parts = apps.split(",");
						for (int j = 0; j < parts.length; j++) {
							String appName = parts[j].trim();
							ApplicationType t = ApplicationType.getByValue(appName);
							appTypes.add(t);
						}
					} else {
						L.info("procedure {} is used in all applications", spName);
					}
					spInfo.setApplications(appTypes);
					
					// Keyed upper-case so lookups against project names are case-insensitive; a
					// later index with the same name replaces an earlier one.
					appSPInfo.put(spName.toUpperCase(), spInfo);					
				} //end if
			}//end for
		}//end if null
	}

	/**
	 * get Stored Procedure source
	 * 
	 * @param sp
	 * @param dbType - type of the database
	 * @return
	 */
	private String getSPSource(SPInfo sp, ServerType dbType) {
		L.debug("getting source for: {}", sp.getSpName()); //$NON-NLS-1$
		// Folder per engine: Db2Z reads "db2/"; Db2 reads "db2luw/" and falls back to "db2/" when
		// the file is absent there; other engines read relative to this class's package. Example
		// for Db2 and "x.sql": "db2luw/x.sql", then "db2/x.sql". The loop runs at most twice.
		String prefix = ServerType.Db2Z.equals(dbType) ? "db2/" : (ServerType.Db2.equals(dbType) ? "db2luw/" : "");
		String fileName = null;
		InputStream is = null;
		boolean cont = true;
		while (cont) {
			fileName = prefix + sp.getSpFile(); //$NON-NLS-1$
			is = VersioningUtils.class.getResourceAsStream(fileName);
			if (is == null && ServerType.Db2.equals(dbType) && (!"db2/".equals(prefix))) {
				//
				// no ddl found for Db2 in "db2luw" folder - try "db2" folder!
				//
				prefix = "db2/";
			} else
				cont = false;		
		}
		StringBuffer srcBuf = new StringBuffer();
		// A missing file yields an empty string, which doUpdateOrInsert treats as skip.
		if (is == null) {
			//
			// for SQL Server tables a missing file is only traced
			//
			if (ServerType.SqlServer.equals(dbType) && sp.getType().equalsIgnoreCase("TABLE")) {
				L.trace("fileName: {} of table {} not found!", fileName, sp.getSpName()); //$NON-NLS-1$				
			} else {
				L.error("fileName: {} not found!", fileName); //$NON-NLS-1$				
			}
		} else {
			byte[] buf = new byte[512];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				int read;
				while (is.available() > 0) {
					read = is.read(buf, 0, buf.length);
					if (read > -1) {
						bytes.write(buf, 0, read);
					}
				}
			} catch (IOException ioex) {
				L.error("getSPSource() for {}", sp.getSpName(), ioex); //$NON-NLS-1$
			} finally {
				srcBuf.append(new String(bytes.toByteArray()));
				try {
					is.close();
				} catch (IOException e) {
					L.warn("could not close stream ", e);
				}
			}			
		}
		return srcBuf.toString().trim();
	}	
	
	/**
	 * Update project data
	 * 
	 * (1) create project tables 
	 * (2) get list of app properties (which is includes all stored procedures in it)
	 * (3) get list of project procedures with version and run them through the list of app properties which will return those which need to be updated
	 * (4) add/replace/update those from the stored procedures list which need it or delete it if it's not needed anymore
	 * (5) update version information (of containing appType) in EZReports table
	 * 
	 * @param pmonitor
	 * @param currVersion - application version
	 * @param appType - designer type
	 * @return true if everything was ok, otherwise false
	 * @throws EZSourceConnectionException
	 */
	@SuppressWarnings("boxing")
	boolean updatePrjData(IProgressMonitor pmonitor, Version currVersion, ApplicationType appType, UpgradeType upgradeType) 
		throws EZSourceConnectionException {
		boolean updateOk = true;
		L.debug("update project data");	
		SubMonitor monitor = SubMonitor.convert(pmonitor, 50);

		
		monitor.subTask(Messages.getString(VersioningUtils.class, "update.data"));
		
		monitor.setWorkRemaining(100);
		// lock the project
		boolean lockAcquired = acquireLock(conn, LockType.Exclusive);
		if (!lockAcquired){
			L.info("Exclusive lock failed");
			throw new EZSourceConnectionException(Messages.getString(VersioningUtils.class, "projectLocked.exception"));			
		}
		
		long t1 = System.currentTimeMillis();
		try {
			VersioningUtils vutils = VersioningUtils.instance(conn);
			switch (upgradeType) {
			case CREATE:
				vutils.createTables();
				break;
			default:
				break;
			}
			//
			// procedures, with version
			//
			Map<String, SPInfo> prjSPInfoMap = getPrjSPInfo();
			Set<String> existingProcNames = prjSPInfoMap.keySet();

			//
			// from app.properties
			//
			Map<String, SPInfo> appSPInfoMap = getAppSPInfo();

			//
			// tables
			//
			Map<String, SPInfo> tablesInfoMap = getAppTablesInfo();
			monitor.worked(10);
			ServerType engine = getProjectDbEngine();
			
			//
			// applications that will be updated; this includes few designers in case of dependencies
			//
			Collection<ApplicationType> appToUpdate = getAppToUpdate(appType, existingProcNames, appSPInfoMap, prjSPInfoMap);
			Collection<ApplicationType> appToUpdate4Tbls = getAppToUpdate(appType, existingProcNames, tablesInfoMap, prjSPInfoMap);
			appToUpdate.addAll(appToUpdate4Tbls);
			// check if there are objs in DB with different types in DB an in app.properties
			checkObjects(conn, existingProcNames, appSPInfoMap, tablesInfoMap);
			//
			// create functions
			//
			createFunctions(conn);
			
			//
			// update current application
			//
			updateApplication(currVersion, appType, monitor, prjSPInfoMap, existingProcNames, appSPInfoMap, tablesInfoMap, engine);

			//
			// update application dependencies if any of them is newer than what we have in DB
			//
			for (ApplicationType app : appToUpdate) {
				// The current application was handled above, and NoType is never updated on its
				// own.
				if (appType.equals(app) || ApplicationType.NoType.equals(app))
					continue;
				Version currentVersion = vutils.getAppVersion(app);
				Version prjVersion = vutils.getAppVersionInPrj(app);
				int comp = prjVersion.compareTo(currentVersion);
				// Only dependencies older in the project are updated; a newer project version is
				// only warned about.
				if (comp < 0) {
					L.debug("{} must be updated too", app);
					// Re-read after every dependency update, because the previous
					// updateApplication changed rows in EZReportsStoredProcedures. With a stale
					// name set, doUpdateOrInsert would insert a metadata row for an object that
					// now has one.
					prjSPInfoMap = getPrjSPInfo();
					existingProcNames = prjSPInfoMap.keySet();
					updateApplication(currentVersion, app, monitor, prjSPInfoMap, existingProcNames, appSPInfoMap, tablesInfoMap, engine);
				} else if (comp > 0) {
					L.warn("{} has a bigger version in DB ({}) than in application ({})", app, prjVersion, currentVersion);
				}
			}
		} catch (RuntimeException ex) {
			L.error("exception occurred; update not ok", ex);
			updateOk = false;
		} finally {
			boolean released = conn.releaseProjectLock();
			if (!released) {
				L.info("exclusive lock release failed");
			}
		}
		monitor.subTask("");
		monitor.setWorkRemaining(0);
		monitor.done();		
		long t2 = System.currentTimeMillis();
		// Whole seconds only, e.g. 1999 ms gives 1.
		L.trace("-------------- total time: {} sec; updateok={}", (t2-t1)/1000, updateOk);
		return updateOk;
	}
	
	/**
	 * check DB if objects have different types than those specified in app.properties
	 * 
	 * @param conn
	 * @param existingProcNames
	 * @param appSPInfoMap
	 * @param tablesInfoMap
	 */
	private void checkObjects(EZSourceConnection conn, Set<String> existingProcNames, Map<String, SPInfo> appSPInfoMap,
			Map<String, SPInfo> tablesInfoMap) {
		String sql = getObjInventoryStr(conn);
		// There is no inventory query for Access and Db2, so no object types are recorded there.
		if (sql == null || sql.isEmpty())
			return;
		Collection<String> searchedObjs = new HashSet<String>(appSPInfoMap.keySet());
		searchedObjs.addAll(tablesInfoMap.keySet());		

		// One String type per name, so types and values line up in length and order.
		List<EZSourceDataType> types = new ArrayList<EZSourceDataType>(searchedObjs.size());
		for (int i = 0; i < searchedObjs.size(); i++) {
			types.add(EZSourceDataType.String);
		}
		List<?> values = new ArrayList<String>(searchedObjs);
		final String[][] res = conn.executeSQL(sql, types, values);

		if (res != null) {
			for (int i = 0; i < res.length; i++) {
				String name = res[i][0];
				String type = res[i][1];
				SPInfo sp = appSPInfoMap.get(name);
				if (sp == null) {
					sp = tablesInfoMap.get(name);
				}
				if (sp == null) {
					L.warn("object with name {} found in db (type={}), but not in app.properties", name, type);
				} else {
					// One name can come back as both a routine and a table, so a single SPInfo may
					// gather several types.
					sp.addObjType(type);
				}
			}
		}

	}

	/**
	 * compute SQl to execute to get object names and types from system views
	 * @param conn
	 * @return
	 */
	private String getObjInventoryStr(EZSourceConnection conn) {
		String sql = null;
		String schemaMarker = "<schema>";
		String dbMarker = "<dbName>";
		ProjectInfo projectInfo = conn.getProjectInfo();
		ServerType dbType = projectInfo.getDbEngine();
		switch (dbType) {
		case Access:
			
			break;
		case SqlServer:
			// Names are upper-cased to match the upper-case keys of the maps.
			sql = "SELECT UPPER(ROUTINE_NAME), ROUTINE_TYPE FROM INFORMATION_SCHEMA.ROUTINES " + 
					"WHERE ROUTINE_TYPE IN ('PROCEDURE', 'FUNCTION') " + 
					"   AND ROUTINE_CATALOG = '<dbName>' AND ROUTINE_SCHEMA = '<schema>' AND UPPER(ROUTINE_NAME) IN (select * from #string_param_temp) " + 
					" \nUNION \n" + 
					"SELECT UPPER(TABLE_NAME), CASE TABLE_TYPE WHEN 'BASE TABLE' THEN 'TABLE' ELSE 'VIEW' END FROM INFORMATION_SCHEMA.TABLES " + 
					"WHERE " + 
					"   TABLE_TYPE IN ('BASE TABLE', 'VIEW') AND TABLE_CATALOG = '<dbName>' AND TABLE_SCHEMA = '<schema>' AND UPPER(TABLE_NAME) IN (select * from #string_param_temp) " + 
					" \nORDER BY 1;" + 
					"";
			break;
		case Db2Z:
			sql = "SELECT NAME, CASE ROUTINETYPE WHEN 'P' THEN 'PROCEDURE' WHEN 'F' THEN 'FUNCTION' END FROM SYSIBM.SYSROUTINES " + 
					"WHERE " + 
					"   ROUTINETYPE IN ('P', 'F') AND SCHEMA = '<schema>' "
					+ " AND NAME IN (select * from SESSION.string_param_temp) " + 
					" \nUNION \n" + 
					"SELECT NAME, CASE TYPE WHEN 'T' THEN 'TABLE' WHEN 'V' THEN  'VIEW' END FROM SYSIBM.SYSTABLES " + 
					"WHERE TYPE IN ('T', 'V') " + 
					"   AND CREATOR ='<schema>'"
					+ " AND NAME IN (select * from SESSION.string_param_temp) " +  
					" \nORDER BY 1;";
			break;
		case Db2:
			break;
		default:
			break;
		}
		if (sql != null) {
			DatabaseInfo databaseInfo = projectInfo.getDatabaseInfo();
			String dbName = databaseInfo.getDatabase();
			String projectName = projectInfo.getProjectName(); 
			if (dbName == null) {
				L.error("no database name for project: {}", projectName);
			} else {
				sql = sql.replaceAll(dbMarker, dbName);
			}
			String schema = databaseInfo.getSchema();
			// Db2Z requires a schema, while other engines assume DBO. A null dbName leaves the
			// <dbName> marker in the SQL.
			if (schema == null || schema.isEmpty()) {
				switch (dbType) {
				case Db2Z:
					L.error("no schema name for project: {}!", projectName);
					throw new RuntimeException("Project " + projectName + " has no schemaName! Check CCS settings!");
				default:
					L.info("no schema name for project: {}; assume it's DBO", projectName);
					schema = "DBO";
					break;
				}
			}
			
			sql = sql.replaceAll(schemaMarker, schema);
		} else {
			L.warn("object inventory string NULL for serverType={}", dbType);
		}
		
		L.trace("sql for object type = {}", sql);
		return sql;
	}

	/**
	 * get the database engine of the project
	 * 
	 * @return
	 */
	private ServerType getProjectDbEngine() {
		return conn.getProjectInfo().getDbEngine();
		}

	/**
	 * return a set of applications which should be updated
	 * 
	 * @param appType - application type which is currently initiating the update
	 * @param existingProcNames - existing procedure in project DB
	 * @param appSPInfoMap - application PROPS
	 * @param prjSPInfoMap - project PROPS
	 * 
	 * @return a set of applications which should be updated
	 */
	private Collection<ApplicationType> getAppToUpdate(ApplicationType appType, 
			Set<String> existingProcNames, Map<String, SPInfo> appSPInfoMap, Map<String, SPInfo> prjSPInfoMap) {
		Collection<ApplicationType> appToUpdate = new HashSet<ApplicationType>();
		appToUpdate.add(appType);
		List<String> proceduresToUpdate = new LinkedList<String>();

		// Candidates are every app entry absent from the project plus every present one whose app
		// version is newer. All of them are keys of appSPInfoMap, so the lookups below never
		// return null.
		Collection<String> changedProcedures = new HashSet<String>(appSPInfoMap.keySet());
		changedProcedures.removeAll(prjSPInfoMap.keySet());
		for (String existingProcName : existingProcNames) {
			SPInfo appSPInfo = appSPInfoMap.get(existingProcName);
			SPInfo prjSPInfo = prjSPInfoMap.get(existingProcName);							
			if (appSPInfo != null && appSPInfo.getSpVersion().compareTo(prjSPInfo.getSpVersion()) > 0) { // will be updated
				changedProcedures.add(existingProcName);
			}			
		}
		
		// get the changed procedures we care about
		int dbEngineInt = getProjectDbEngine().getValue();
		for (Iterator<String> iterator = changedProcedures.iterator(); iterator.hasNext();) {
			String changedProcedure = iterator.next();
			
			SPInfo appSPInfo = appSPInfoMap.get(changedProcedure);
			
			// if the procedure has no type or if it has the same type as our database that's okay
			int spDbEngine = appSPInfo.getDbEngine();
			// A dbEngine of 0 means the entry applies to every engine; entries for another engine
			// leave the candidate set.
			if (spDbEngine == 0 || spDbEngine == dbEngineInt) { // ignore this; it's okay
			} else {
				iterator.remove();
				continue;
			}
			
			// if it is to be deleted and it is not the project that we have to update then remove it
			if (appSPInfo.getAction() == SPInfo.SP_ACTION_DROP && !prjSPInfoMap.containsKey(changedProcedure)) {
				iterator.remove();
			}
		}

		int size = 0;
		boolean changed = false;
		// get the applications for the procedures to update
		do {
			size = appToUpdate.size();
			
			for (Iterator<String> itSP = changedProcedures.iterator(); itSP.hasNext(); ) {
				String changedProcedure = itSP.next();
				SPInfo appSPInfo = appSPInfoMap.get(changedProcedure);
				Collection<ApplicationType> applicationTypes = appSPInfo.getApplicationTypes();
				for (Iterator<ApplicationType> itAT = applicationTypes.iterator(); itAT.hasNext(); ) {
					ApplicationType applicationType = itAT.next();
					if (appToUpdate.contains(applicationType)) {
						proceduresToUpdate.add(changedProcedure);
						itSP.remove();
						appToUpdate.addAll(applicationTypes);
						break;
					}
				}
			}
			if (size != appToUpdate.size()) {
				changed = true;
			} else {
				changed = false;
			}
		} while (changed);
		return appToUpdate;
	}
	
	/**
	 * creates functions on db
	 * 
	 * @throws EZSourceConnectionException 
	 */
	private void createFunctions(EZSourceConnection conn) throws EZSourceConnectionException {
		Exception ex = null;
		conn.beginTransaction();
		// endTransaction always runs. The commit vote is reached only on success, and a failure is
		// rethrown wrapped after the transaction ends.
		try {
			createAncestorFunction(conn);
			conn.voteCommitTransaction();
		} catch (Exception e) {
			L.trace("error creating functions", e);
			ex = e;
		}
		finally {
			conn.endTransaction();
		}
		if (ex != null) {
			throw new EZSourceConnectionException(ex);
		}
	}

	/**
	 * creates ancestor function
	 * 
	 * @throws Exception if statement couldn't execute
	 */
	private static void createAncestorFunction(EZSourceConnection conn) throws Exception {
		ServerType dbType = conn.getProjectInfo().getDbEngine();

		try {
			String sql = null;
			switch (dbType) {		
				case Access:
					L.info("database type not supported: {}", dbType);
					break;
				case SqlServer:
					// HSQLDB, even in its SQL Server syntax mode, has neither IF nor sp_executesql:
					// there the function is created when the project's schema does not hold it.
					if (HsqlDataSourceFactory.SERVER_TYPE.equals(conn.getProjectInfo().getDatabaseInfo().getServerType())) {
						if (conn.executeSQL("SELECT ROUTINE_NAME FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_NAME = 'ANCESTOR' AND ROUTINE_SCHEMA = CURRENT_SCHEMA") == null) {
							sql = "CREATE FUNCTION ancestor (prgid INT, anc VARCHAR(250)) RETURNS VARCHAR(250) " +
									"RETURN CASE prgid WHEN 19 THEN '' ELSE COALESCE(anc, '') END";
						}
						break;
					}
					// Guarded by IF NOT EXISTS, so an existing ancestor function is left as it is.
					// The doubled quotes inside the N'...' literal become empty string literals in
					// the function body.
					sql = "IF not EXISTS (SELECT *\n" + 
							"           FROM   sys.objects\n" + 
							"           WHERE  object_id = OBJECT_ID(N'[dbo].[ancestor]')\n" + 
							"                  AND type IN ( N'FN', N'IF', N'TF', N'FS', N'FT' )\n" + 
							"          )\n" + 
							"     exec sp_executesql @Statement = N'CREATE FUNCTION [dbo].[ancestor] (@prgid int, @anc varchar(250)) RETURNS varchar(250) " + 
							"      as begin DECLARE @ret varchar(200); set @ret = case @prgid when 19 then '''' else isNull(@anc,'''') end; return(@ret); end'; ";
					break;
				case Db2Z:
					final String fName = "ancestor";
					// Db2Z needs this existence check to choose between CREATE and ALTER ...
					// REPLACE ACTIVE VERSION; Db2 uses CREATE OR REPLACE instead.
					final boolean exists = functionExists(conn, fName);
					if (!exists) {
						sql = "CREATE FUNCTION " + fName + " ( \n";
					} else {
						sql = "ALTER FUNCTION " + fName + " REPLACE ACTIVE VERSION ( \n";
					}
					sql += " p_prgid INTEGER,\n" + 
							" p_anc   VARCHAR(256)\n" + 
							")\n" + 
							"     RETURNS VARCHAR(256)\n" + 
							"     LANGUAGE SQL\n" + 
							"     CONTAINS SQL\n" + 
							"     NO EXTERNAL ACTION\n" + 
							"     DETERMINISTIC\n" + 
							"ss: BEGIN \n\n" + 
							"     DECLARE v_prgid INTEGER;\n" + 
							"     DECLARE v_anc, v_ret VARCHAR(256);\n" + 
							"\t\n" + 
							"     SET v_prgid = p_prgid;\n" + 
							"     SET v_anc = p_anc;\n" + 
							"     SET v_ret = CASE v_prgid WHEN 19 THEN ''\n" + 
							"                            ELSE COALESCE(v_anc, '')\n" + 
							"                 END;\n" + 
							"\n" + 
							"\tRETURN v_ret;\n" + 
							"END ss ";
					break;
				case Db2:
					sql = "CREATE OR REPLACE FUNCTION ancestor ( \n" + 
							" p_prgid INTEGER,\n" + 
							" p_anc   VARCHAR(200)\n" + 
							")\n" + 
							"     RETURNS VARCHAR(200)\n" + 
							"     LANGUAGE SQL\n" + 
							"     CONTAINS SQL\n" + 
							"     NO EXTERNAL ACTION\n" + 
							"     DETERMINISTIC\n" + 
							"ss: BEGIN ATOMIC\n" + 
							"\n" + 
							"     DECLARE v_prgid INTEGER;\n" + 
							"     DECLARE v_anc, v_ret VARCHAR(200);\n" + 
							"\t\n" + 
							"     SET v_prgid = p_prgid;\n" + 
							"     SET v_anc = p_anc;\n" + 
							"     SET v_ret = CASE v_prgid WHEN 19 THEN ''\n" + 
							"                            ELSE COALESCE(v_anc, '')\n" + 
							"                 END;\n" + 
							"\n" + 
							"\tRETURN v_ret;\n" + 
							"END ss ";
					break;
				default:
					break;
			}
			// Access and other engines get no statement; that is only logged, not an error.
			if (sql != null) {
				conn.executeUpdate(sql);
				L.debug("done: {}", sql);
			} else {
				L.info("no string for ancestor() function!");
			}
		} catch (Exception e) {
			L.info("cannot create ancestor function; skip it", e);
			throw e;
		}
	}
	
	/**
	 * checks if a function with this name exists in db
	 * 
	 * @param functionName - name of the function
	 * 
	 * @return true if exists
	 */
	private static boolean functionExists(EZSourceConnection conn, String functionName) {
		// Defaults to true; false only when no row, or a null name, comes back. Only a null schema
		// is rejected here.
		boolean ret = true;
		String schema = conn.getProjectInfo().getDatabaseInfo().getSchema();
		if (schema == null) {
			final String projectName = conn.getProjectInfo().getProjectName();
			L.error("schema name is NULL for project: {}; please check settings!", projectName);
			throw new RuntimeException("Project " + projectName + " has no schemaName! Check CCS settings!");
		}
		String sql = "SELECT NAME FROM SYSIBM.SYSROUTINES WHERE SCHEMA = '"+schema+"' and ROUTINETYPE='F' and NAME=UPPER('"+functionName+"')";
		String[][] res = conn.executeSQL(sql);
		if (res == null || res.length == 0 || res[0][0] == null) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * update the current application
	 * @param currentVersion
	 * @param appType
	 * @param monitor
	 * @param prjSPinfo
	 * @param existingProcNames
	 * @param appSPinfo
	 * @param tablesInfo
	 * @param engine
	 */
	private void updateApplication(Version currentVersion, ApplicationType appType, SubMonitor monitor, 
			Map<String, SPInfo> prjSPinfo, Set<String> existingProcNames, Map<String, SPInfo> appSPinfo, Map<String, SPInfo> tablesInfo, 
			ServerType engine) {
		SPChanges tableChanges = getSPChanges(prjSPinfo, tablesInfo, appType);
		monitor.worked(5);
		SPChanges changes = getSPChanges(prjSPinfo, appSPinfo, appType);
		monitor.worked(5);
		int size = tableChanges.toUpdate.size() + tableChanges.toInsert.size() + tableChanges.toDrop.size() + tableChanges.toReplace.size() + 
				changes.toUpdate.size() + changes.toInsert.size() + changes.toDrop.size() + changes.toReplace.size();
		// Work remaining equals the total number of changes across both sets.
		monitor.setWorkRemaining(size);

		// do table changes first
		L.trace("before update {}; tableChanges.toReplace.size={}, changes.toReplace.size={}", appType.name(),
				tableChanges.toReplace.size(), changes.toReplace.size());

		// Tables are processed before procedures. Within each set, drops, replaces, updates and
		// inserts run in that order.
		processChanges(existingProcNames, tableChanges, engine, monitor);

		// do procedure changes
		processChanges(existingProcNames, changes, engine, monitor);

		/*
		 * 5. update version information
		 */
		String colName = appType.getColumnName();
		L.debug("colName to update: {} for appType: {}", colName, appType);
		conn.beginTransaction();
		try {
			// No WHERE clause: the single EZReports row gets this application's column set to
			// currentVersion.
			String sql = "update EZReports set " + colName + "='" + currentVersion.toString() + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			conn.executeUpdate(sql);
			L.debug("done: {}", sql);
			conn.voteCommitTransaction();
		} finally {
			conn.endTransaction();
		}		
	}

	/**
	 * process changes
	 * 
	 * @param existingProcNames
	 * @param changes
	 * @param engine
	 * @param monitor
	 */
	private void processChanges(Set<String> existingProcNames, SPChanges changes, ServerType engine, SubMonitor monitor) {
		// drop old SP's
		drop(monitor, changes.toDrop, engine);
		
		// replace old SP's first (drop and create)
		replace(monitor, changes.toReplace, existingProcNames, engine);
		
		// change old SP's
		updateOrInsert(monitor, changes.toUpdate, existingProcNames, true, engine);
		
		// add new SP's
		updateOrInsert(monitor, changes.toInsert, existingProcNames, false, engine);
	}

	
	/**
	 * lock the project for shared/exclusive usage
	 * 
	 * @param bridge - connection with project
	 * @param lock - lock type to request
	 * @return true if project lock was acquired
	 */
	public static boolean acquireLock(EZSourceConnection bridge, LockType lock) {
		// Returns false without throwing when the lock is simply refused. On an exception the
		// current lock type is checked: unless the project is held exclusively, the request is
		// retried once. A second failure, or an exclusive lock, is logged and rethrown.
		boolean lockAcquired = false;
		boolean tryAgain = true;
		boolean tried = false;
		while(tryAgain){
			tryAgain = false;
			try {
				lockAcquired = bridge.acquireProjectLock(lock);
				if (lockAcquired) {
					L.debug("project locked");
				}
			} catch (EZSourceConnectionException e) {
				L.error("error locking project", e);
				LockType status = null;
				try {
					status = bridge.getProjectLockType();
				} catch (EZSourceConnectionException e1) {
					L.error("error getting project lock", e1);
				}
				if (!LockType.Exclusive.equals(status) && !tried){
					tryAgain = true;
					tried = true;
					continue;
				}
				L.error("the project is locked due to performing a structural operation somewhere else and it could not be updated!\\n " +
						"The project cannot be opened!\\nPlease retry later.\\n", e);
				throw e;
			}
		}
		return lockAcquired;
	}	
	
	/**
	 * Drop SP and delete metadata 
	 * 
	 * @param monitor
	 * @param procs
	 * @param engine
	 * @throws EZSourceConnectionException
	 */
	private void drop(SubMonitor monitor, Map<String, SPInfo> procs, ServerType engine) throws EZSourceConnectionException {
		List<SPInfo> spList = new ArrayList<SPInfo>(procs.values());
		if (!spList.isEmpty()){
			// Drops are ordered with spRevComp, while creates use spComp.
			Collections.sort(spList, spRevComp);
			Iterator<SPInfo> spIt = spList.iterator();
			while (spIt.hasNext()){
				SPInfo sp = spIt.next();
				doDrop(sp, engine, false);
			}
			// Metadata rows are removed in one transaction after all drops; a failed delete is
			// logged and skipped.
			conn.beginTransaction();
			try {
				Iterator<SPInfo> deleteIt = spList.iterator();
				while (deleteIt.hasNext()){
					SPInfo sp = deleteIt.next();
					try {
						conn.executeUpdate("delete from EZReportsStoredProcedures where Name='" + sp.getSpName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
					} catch (EZSourceConnectionException e) {
						L.debug("could not delete {} from EZReportsStoredProcedures", sp.getSpName());
					}
				}
				conn.voteCommitTransaction();
			} finally {
				conn.endTransaction();
			}
		}
	}
	/**
	 * Drop and then create SP 
	 * 
	 * @param monitor
	 * @param procs
	 * @param existingProcNames
	 * @param engine
	 * @throws EZSourceConnectionException
	 */
	private void replace(SubMonitor monitor, Map<String, SPInfo> procs, Set<String> existingProcNames, ServerType engine) throws EZSourceConnectionException {
		List<SPInfo> spList = new ArrayList<SPInfo>(procs.values());
		if (!spList.isEmpty()){
			Collections.sort(spList, spRevComp);
			long t1 = System.currentTimeMillis();
			//do drop first
			Iterator<SPInfo> spIt = spList.iterator();
			while (spIt.hasNext()){
				SPInfo sp = spIt.next();
				// useChoices is true here, so objects are dropped by the types actually found in
				// the database, which can differ from the type in app.properties.
				doDrop(sp, engine, true);
			}
			long t2 = System.currentTimeMillis();
			L.trace("total time for drop of replace: {}sec", (t2-t1)/1000);
			RuntimeException ex = null;
			SPInfo spErr = null;
			conn.beginTransaction();
			try {
				//do safe replace now
				Iterator<SPInfo> replaceIt = spList.iterator();
				while (replaceIt.hasNext() && ex == null){
					SPInfo sp = replaceIt.next();
					try {
						// update=true so an existing metadata row is updated instead of a second
						// row being inserted.
						doUpdateOrInsert(sp, existingProcNames, engine, true);
					} catch (RuntimeException err) {
						ex = err;
						spErr = sp;
						L.error("error at replace of {}: {}", sp.getType(), sp.getSpName(), err);						
					}
					monitor.worked(1);							
				}
				if (ex != null) {
					conn.voteRollbackTransaction();
				} else {
					conn.voteCommitTransaction();
				}
			} finally {
				conn.endTransaction();
			}
			if (ex != null) {
				String errMsg = new StringBuilder("Error trying to replace ").append(spErr.getType()).append(" named: ").append(spErr.getSpName()).toString();
				throw new EZSourceConnectionException(errMsg, ex);
			}
		}
	}

	
	private void updateOrInsert(SubMonitor monitor, Map<String, SPInfo> procs, Set<String> existingProcNames, boolean update, ServerType engine) throws EZSourceConnectionException {
		List<SPInfo> spList = new ArrayList<SPInfo>(procs.values());
		if (!spList.isEmpty()){
			Collections.sort(spList, spComp);
			if (update){
				Iterator<SPInfo> spIt = spList.iterator();
				while (spIt.hasNext()){
					SPInfo sp = spIt.next();
					//safe drop sp on zOS under certain conditions
					if (ServerType.Db2Z.equals(engine) && sp.getType().equalsIgnoreCase("PROCEDURE")) {
						L.debug("not try DROP for {}, UPDATE will be used", sp.getSpName());
					} else {
						doDrop(sp, engine, false);
					}
					monitor.subTask(Messages.getString(VersioningUtils.class, "upgrading.info", new String[]{sp.getSpName()}));//$NON-NLS-1$
				}
				// Counts one unit for the whole drop pass, not one per entry.
				monitor.worked(1);
			}
			RuntimeException ex = null;
			SPInfo spErr = null;
			conn.beginTransaction();
			try {
				Iterator<SPInfo> spIt = spList.iterator();
				// Stops at the first failing entry. The rollback vote covers the whole batch, and
				// the error is rethrown afterwards with that entry's type and name.
				while (spIt.hasNext() && ex == null){
					SPInfo sp = spIt.next();
					try {
						doUpdateOrInsert(sp, existingProcNames, engine, update);
					} catch (RuntimeException err) {
						ex = err;
						spErr = sp;
						L.error("error at update/insert of {}: {}", sp.getType(), sp.getSpName(), err);						
					}
					monitor.worked(1);							
				}
				if (ex != null) {
					conn.voteRollbackTransaction();
				} else {
					conn.voteCommitTransaction();
				}
			} finally {
				conn.endTransaction();
			}
			if (ex != null) {
				String errMsg = new StringBuilder("Error trying to update/insert of ").append(spErr.getType()).append(" named: ").append(spErr.getSpName()).toString();
				throw new EZSourceConnectionException(errMsg, ex);
			}
		}
	}	

	/**
	 * update or insert SP / TABLE
	 * 
	 * @param sp
	 * @param existingProcNames
	 * @param engine
	 * @param update - true to do update, false for only insert
	 *  
	 * @throws EZSourceConnectionException
	 */
	private void doUpdateOrInsert(SPInfo sp, Set<String> existingProcNames, ServerType engine, boolean update) throws EZSourceConnectionException {
		String preparedSource = prepareSource(sp, engine);
		
		// An empty source skips both the DDL and the metadata row, so the object still counts as
		// absent or older on the next run.
		if (preparedSource != null && !preparedSource.isEmpty()) {
			L.debug("executing query for sp: {}", sp.getSpName()); //$NON-NLS-1$
			conn.executeUpdate(preparedSource);
			L.debug("done."); //$NON-NLS-1$						
			
			StringBuffer upgradeQuery = new StringBuffer();
			
			// Project names are keyed upper-case, hence toUpperCase. Without an existing row to
			// update (a new object, or update=false), a new metadata row is inserted.
			if (update && existingProcNames.contains(sp.getSpName().toUpperCase())) {
				L.debug("updating {} metadata", sp.getSpName()); //$NON-NLS-1$						
				upgradeQuery.append("update EZReportsStoredProcedures set "); //$NON-NLS-1$
				upgradeQuery.append("Version='"); //$NON-NLS-1$
				upgradeQuery.append(sp.getSpVersion().toString());					
				upgradeQuery.append("' where Name='"); //$NON-NLS-1$
				upgradeQuery.append(sp.getSpName());
				upgradeQuery.append("'"); //$NON-NLS-1$						
			} else {
				L.debug("inserting {} metadata", sp.getSpName()); //$NON-NLS-1$													
				upgradeQuery.append("insert into EZReportsStoredProcedures values ('"); //$NON-NLS-1$
				upgradeQuery.append(sp.getSpName());
				upgradeQuery.append("', "); //$NON-NLS-1$
				upgradeQuery.append("'"); //$NON-NLS-1$
				upgradeQuery.append(sp.getSpVersion().toString());
				upgradeQuery.append("'"); //$NON-NLS-1$
				upgradeQuery.append(")"); //$NON-NLS-1$
			}
			L.debug("updating metadata: {}", upgradeQuery.toString());
			conn.executeInsert(upgradeQuery.toString());
			L.debug("done."); //$NON-NLS-1$						
		} else {
			L.warn("cannot load query for sp: {}; skip it!", sp.getSpName()); //$NON-NLS-1$
		}
	}	

	/**
	 * Drop procedure or table
	 * 
	 * @param sp
	 * @param engine
	 * @param useChoices - if true the databaseObjTypes may be used to try more things!
	 * 
	 * @throws EZSourceConnectionException 
	 */
	private void doDrop(SPInfo sp, ServerType engine, boolean useChoices) throws EZSourceConnectionException {
		// Each drop runs in its own transaction, separate from the create batch that follows.
		conn.beginTransaction();
		try {
			StringBuffer dropStatement = new StringBuffer();
			String[] choices = null;
			// Access always drops as VIEW. With useChoices, the types recorded by checkObjects are
			// tried, and an object with none recorded is not dropped at all. Otherwise the
			// declared type is used.
			if (engine.equals(ServerType.Access)) {
				choices = new String[] { "VIEW" };
			} else if (useChoices) {
				if (sp.databaseObjTypes == null || sp.databaseObjTypes.isEmpty()) {
					choices = new String[] {};
				} else {
					choices = sp.databaseObjTypes.toArray(new String[0]);
				}
				if (choices == null) {
					choices = new String[] { "VIEW", "PROCEDURE", "TABLE", "FUNCTION" };
				} 
			} else {
				choices = new String[] { sp.getType() };
			}
			//first just drop what we have
			for (int i = 0; i < choices.length; i++) {
				// clean
				dropStatement.delete(0, dropStatement.length());
				// recreate
				dropStatement.append("drop ").append(choices[i]); //$NON-NLS-1$
				dropStatement.append(" "); //$NON-NLS-1$
				dropStatement.append(sp.getSpName());
				L.debug("doing a safeDrop for {}", sp.getSpName());
				L.debug("drop stmt: {}", dropStatement.toString());
				// The first statement that succeeds ends the loop. Failures are logged at debug
				// and ignored, so a missing object is not an error.
				try {
					conn.executeUpdate(dropStatement.toString());
					L.debug("dropStatement {} was ok", dropStatement);
					// no need to try other types anymore
					break;
				} catch(EZSourceConnectionException e) {
					L.debug("dropStatement: {} did not work", dropStatement);
				}
			}
			conn.voteCommitTransaction();
		} finally {
			conn.endTransaction();
		}
	}
	
	/**
	 * Prepare create statement of proc or table
	 * 
	 * @param sp
	 * @return statement
	 */
	private String prepareSource(SPInfo sp, ServerType engine) {
		String source = getSPSource(sp, engine); //$NON-NLS-1$
		
		StringBuffer prepared = new StringBuffer();
		if (source != null && !source.isEmpty()) {
			boolean replaceExisting = false;
			//use REPLACE for procedures on z
			if (ServerType.Db2Z.equals(engine) && sp.getAction() == SPInfo.SP_ACTION_UPDATE) {
				if (sp.databaseObjTypes != null && !sp.databaseObjTypes.isEmpty()) {
					if (sp.getType().equalsIgnoreCase("PROCEDURE")) {
						//REPLACE ACTIVE VERSION
						testSPInfo(sp);
						replaceExisting = true;
						prepared.append("ALTER");
						// no create if procedure exists
					} else {
					prepared.append("CREATE");
	                }
				} else {
					prepared.append("CREATE");
				}
			} else {
				prepared.append("CREATE");				
            }
			prepared.append(" "); //$NON-NLS-1$
			if (ServerType.Access.equals(engine)) {
				prepared.append("PROCEDURE");
			} else {
				prepared.append(sp.getType());
			}				
			prepared.append(" ");
			prepared.append(sp.getSpName()).append(" ");
			// Example head for Db2Z, action 3, recorded types, type PROCEDURE, name P: "ALTER
			// PROCEDURE P REPLACE ACTIVE VERSION ", followed by the source.
			if (replaceExisting) {
				prepared.append("REPLACE ACTIVE VERSION ");
			}
			
			if (ServerType.Access.equals(engine)) {
				// Access text is taken from the first "AS" onward, matched case-insensitively
				// anywhere in the text; the CREATE PROCEDURE <name> head is already built above.
				int idx = source.toUpperCase().indexOf("AS"); //$NON-NLS-1$
				StringBuffer sb = new StringBuffer(source.substring(idx));
				int len = sb.length();
				boolean word = false;
				
				// wrap @parameters in brackets
				for(int i=0; i<len; i++){
					// Each @name becomes [name]. The '@' is swapped in place, and ']' is inserted
					// before the first following char that is not a letter, digit or '_'. Example:
					// "AS SELECT @id_1, x" becomes "AS SELECT [id_1], x". len grows by one per
					// insert so the loop still reaches the end.
					if(sb.charAt(i) == '@'){
						sb.deleteCharAt(i);
						sb.insert(i, '[');
						word = true;
					} else {
						if(word && !Character.isLetterOrDigit(sb.charAt(i)) && sb.charAt(i) != '_'){
							word = false;
							sb.insert(i, ']');
							len++;
						}						
					}
				}
				prepared.append(sb);
			} else {
				prepared.append(source);
			}
			// Db2Z tables are placed into the project database with compression; a null dbName is
			// only warned about.
			if (ServerType.Db2Z.equals(engine) && "TABLE".equalsIgnoreCase(sp.getType())) {
				String dbName = conn.getProjectInfo().getDatabaseInfo().getDatabase();
				if (dbName == null) {
					L.warn("DB2 z/OS project without database name!");
				}
				prepared.append(" IN DATABASE ").append(dbName).append(" COMPRESS YES ");
			}
		}
		return prepared.toString();
	}
	
	
	/**
	 * Only logs a mismatch between the declared type and the types found in the database; it
	 * changes nothing.
	 */
	private void testSPInfo(SPInfo sp) {
		if (sp.databaseObjTypes != null && !sp.databaseObjTypes.isEmpty()) {
			if (!sp.databaseObjTypes.contains(sp.getType())
					&& !sp.databaseObjTypes.contains(sp.getType().toUpperCase())) {
				L.info("object with name {} has in app.prop type={} and in database: {}", sp.getSpName(), sp.getType(),
						sp.databaseObjTypes);
			}
		}
		
	}
	
	/**
	 * get stored procedures changes that need to be done for current application
	 * 
	 * @param prjSPinfo
	 * @param appSPinfo
	 * @param appType
	 * @return
	 */
	private SPChanges getSPChanges(Map<String, SPInfo> prjSPinfo, Map<String, SPInfo> appSPinfo, ApplicationType appType){
		// 
		// check if system property is set to revert database version; ATTENTION this can downgrade the DB!
		// 
		boolean revertDB = System.getProperties().containsKey("revertDB");
	
		// Presence of the revertDB system property is enough, whatever its value. It makes every
		// entry already in the project count as needing change, regardless of version.
		SPChanges changes = new SPChanges();
		int dbEngineInt = getProjectDbEngine().getValue();
		for (Iterator<String> spIt = appSPinfo.keySet().iterator(); spIt.hasNext();) {
			boolean considerProcedure = false; // procedure needs to be considered
			String spName = spIt.next();
			SPInfo appSP = appSPinfo.get(spName);
			
			// if the procedure has no type or if it has the same type as our database that's okay
			int spDbEngine = appSP.getDbEngine();
			if (spDbEngine == 0 || spDbEngine == dbEngineInt) { // okay to transfer
			} else {
				continue;
			}
			
			//first check if this procedure is used in client
			if (appSP.hasNoType()){
				//ignore
				L.debug("procedure with no specific type {} will be ignored", spName);
			} else if (appSP.hasType(appType)){
				if (prjSPinfo.containsKey(spName)){
					//update it if newer
					SPInfo prjSP = prjSPinfo.get(spName);
					// second check if the same version is used for the procedure
					// if the procedure has a different version then its version is bigger than in the application
					if (appSP.newerThan(prjSP) || revertDB) {
						L.debug("procedure (type: {}) needs update: {}", appType, spName);
						considerProcedure = true;
					} else if (!appSP.hasSameVersion(prjSP)) {
						// warn if the procedure has another version than in the application
						L.warn("procedure <{}> with type <{}> has an older version than in DB. It will be ignored", spName, appType);
					} else  {
						//no action
 						L.trace("procedure <{}> with type <{}> has the same version", spName, appType);
					}
				} else {
					//has type but doesn't exist - create
					L.debug("{} procedure with {} type it wasn't in db; it will be added now", spName, appType);
					considerProcedure = true;
				}
			} else {
				L.trace("{} it will be ignored; hasn't type: {}", spName, appType);
			}
			// calculate its type
			if (considerProcedure) {
				// Action codes are 1 drop, 2 replace, 3 update. Any other value inserts when the
				// name is absent and updates when it is present.
				switch (appSP.getAction()) {
				case SPInfo.SP_ACTION_DROP:
					L.debug("toDrop: {}", spName);
					changes.toDrop.put(spName, appSP);
					break;
				case SPInfo.SP_ACTION_REPLACE:
					L.debug("toReplace: {}", spName);
					changes.toReplace.put(spName, appSP);
					break;
				case SPInfo.SP_ACTION_UPDATE:
					L.debug("toUpdate: {}", spName);
					changes.toUpdate.put(spName, appSP);
					break;
				default:
					if (prjSPinfo.containsKey(spName)) {
						SPInfo prjSP = prjSPinfo.get(spName);
						//	second check if the same version is used for the procedure
						// if the procedure has a different version then its version is bigger than in the application
						if (appSP.newerThan(prjSP) || revertDB) {
							L.debug("to update: {}", spName);
							changes.toUpdate.put(spName, appSP);
						} else {
							//no action
							L.debug("ignore: {}", spName);
						}
					} else {
						L.debug("to Insert: {}", spName);
						changes.toInsert.put(spName, appSP);
					}
				}
			}
		}
		return changes;
	}
	
	
	private Map<String, SPInfo> getPrjSPInfo() {
		Map<String, SPInfo> prjMap = new HashMap<String, SPInfo>();
		try {
			String[][] procs = conn.executeSQL("select Name, Version from EZReportsStoredProcedures"); //$NON-NLS-1$
			if (procs != null) {
				for (int i = 0; i < procs.length; i++) {
					String name = procs[i][0];
					Version version = new Version(procs[i][1].trim());
					// Names are compared case-insensitively; when a name occurs in several rows,
					// the highest version wins.
					SPInfo currentSPInfo = prjMap.get(name.toUpperCase());
					if ( currentSPInfo == null || currentSPInfo.getSpVersion() == null) {
						SPInfo spInfo = new SPInfo(name, version, null);
						prjMap.put(name.toUpperCase(), spInfo);
					} else {
						Version currentVersion = currentSPInfo.getSpVersion();
						if ( currentVersion.compareTo(version) < 0) { // set it only if the version of the procedure is bigger
							SPInfo spInfo = new SPInfo(name, version, null);
							prjMap.put(name.toUpperCase(), spInfo);
						}
					}
				}
			}
		} catch (EZSourceConnectionException e) {
			// A query error is logged and rethrown, so no entry is wrongly taken as absent.
			L.error("getPrjSPInfo()", e);
			throw e;
		}
		return prjMap;
		
	}	
	
	
	/**
	 * create tables
	 * 
	 * @throws EZSourceConnectionException 
	 */
	void createTables() throws EZSourceConnectionException {
		L.debug("create project tables");	 //$NON-NLS-1$
				
		ServerType engine = getProjectDbEngine();
		L.debug("engine: {}", engine);
	
		conn.beginTransaction();
		try {
			String tableSql = "create table EZReports (EZViewerVersion char(20) not null, EZIntegrationVersion char(20) not null)"; //$NON-NLS-1$
			String procTableSql = "create table EZReportsStoredProcedures (Name varchar (200) NOT NULL, Version char(20) NOT NULL)"; //$NON-NLS-1$
			switch (engine) {
			case Access:
				conn.executeUpdate(tableSql);
				// EZReports holds a single row, started at '0.0' for both columns. The unfiltered
				// reads and the update in updateApplication depend on that.
				conn.executeInsert("insert into EZReports values ('0.0','0.0')"); //$NON-NLS-1$
				conn.executeUpdate(procTableSql);
				break;
			case Db2:
			case Db2Z:
				String dbName = conn.getProjectInfo().getDatabaseInfo().getDatabase();
				if (dbName == null) {
					L.warn("DB2 z/OS project without database name!");
				}
				// Db2 and Db2Z place both tables into the project database, then fall through to
				// the shared create.
				tableSql += " IN DATABASE " + dbName;
				procTableSql += " IN DATABASE " + dbName;
				// fall through to create the tables
			case SqlServer:
				conn.executeUpdate(tableSql);
				conn.executeInsert("insert into EZReports values ('0.0','0.0')"); //$NON-NLS-1$
				conn.executeUpdate(procTableSql);
				break;
			default:
				// Engines other than Access, Db2, Db2Z and SqlServer get no tables.
				throw new EZSourceConnectionException();
			}
			conn.voteCommitTransaction();						
		} catch (EZSourceConnectionException ex) {
			L.error("create project tables error", ex);
			throw ex;
		} finally {
			conn.endTransaction();
		}		

		L.trace("tables created ok");					
	}
	
	/**
	 * Get application version present at Versioning tables in project
	 * 
	 * @param type - application type
	 * @return
	 */
	public Version getAppVersionInPrj(ApplicationType type){
		L.debug("getting application version for the project");
		Version result = null;
		String colName = type.getColumnName();
		int tryAgain = 0;
		// At most two queries: if the application's column is unavailable, the NoType column is
		// read instead. The value 100 only ends the loop. If both fail the result is null; a null
		// result set gives 0.0.
		while (tryAgain < 2) {
			String sql = "select " + colName + " from EZReports"; //$NON-NLS-1$ //$NON-NLS-2$
			try {
				String rez[][] = conn.executeSQL(sql);
				if (rez != null) {
					L.trace("{}", rez[0][0]); //$NON-NLS-1$
					result = new Version(rez[0][0].trim());
				} else {
					L.trace("EZReports table does not exists"); //$NON-NLS-1$
					result = new Version("0.0");
				}
				tryAgain = 100;
			} catch (EZSourceConnectionException e) {
				L.warn("EZReports table is not available; tryAgain={}", tryAgain, e); //$NON-NLS-1$
				tryAgain++;
				colName = ApplicationType.NoType.getColumnName();
			}
		}
		return result;
	}
	
	
	public String getPrjTypeInfo() {
		// Returns null when the lock is not acquired or ProjectType cannot be read, and "" when
		// the table is empty. Otherwise it returns the first column of the first row.
		String result = null;
		boolean lockAcquired = false;
		try {
			lockAcquired = acquireLock(conn, LockType.Shared);
			if (lockAcquired) {
				L.info("getting project type informations"); //$NON-NLS-1$
				try {
					String[][] rez = conn.executeSQL("select * from ProjectType"); //$NON-NLS-1$
					result = ""; //$NON-NLS-1$
					if (rez != null && rez.length > 0) {
						result = rez[0][0];
						L.info("prjInfo={}", result); //$NON-NLS-1$
					} else {
						L.warn("ProjectType table is empty!"); //$NON-NLS-1$
					}
				} catch (EZSourceConnectionException e) {
					L.warn("ProjectType table is not available", e); //$NON-NLS-1$
				}				
			}
		} catch (Exception e) {
	        L.error("cannot acquire lock", e);
		} finally {
			// Released only when this call acquired it.
			if (lockAcquired) {
				try {
					conn.releaseProjectLock();
				} catch (Exception e) {
					L.error("could not release lock", e);
				}
			}
			
		}
		

		return result;
	}
	

	/**
	 * Initializes Project Type table in database with the given value
	 * @param value 
	 */
	private void initPrjTypeTable(long value, boolean shouldCreate) throws EZSourceConnectionException {
		L.debug("create project type table");	 //$NON-NLS-1$
	
		conn.beginTransaction();
		try {
			// The table is created only when asked, but the value row is inserted every time.
			if (shouldCreate) {
				conn.executeUpdate("CREATE TABLE ProjectType (PjType INT NOT NULL)"); //$NON-NLS-1$
				L.debug("project type table created ok");
			}
			//always insert
			conn.executeInsert("insert into ProjectType values ('"+value+"')"); //$NON-NLS-1$
			L.debug("{} was inserted into project type table", value);	
			
			conn.voteCommitTransaction();						
		} catch (EZSourceConnectionException ex) {
			L.error("create project type table error", ex);
			throw ex;
		} finally {
			conn.endTransaction();
		}		
	

		L.debug("project type table was created and value: {} was inserted", value); //$NON-NLS-1$
	}	

	@SuppressWarnings("unused")
	private void checkTemp2Table() throws EZSourceConnectionException {
	}
	
	/**
	 * check if database info version is what we expect 
	 */
	boolean canOpen() {
		boolean ret = false;

		L.debug("verify EZSource table schema");
		//
		// try to get the Version
		//
		try {
			String[][] rez = conn.executeSQL("select * from Version"); //$NON-NLS-1$
			
			String strVersion = rez[0][0];
			L.trace("{}", strVersion); //$NON-NLS-1$
			
			Version dbVers = null;
			//
			// check for format such as 'AD Build 8.7.100.13'
			//
			if (strVersion.indexOf(" ") > -1) {
				// A value containing a space is parsed from its last space-separated token with
				// Version(..., 3); a value without one is parsed whole.
				final String[] parts = strVersion.split("\\ ", 0);
				if (parts.length > 1)
					dbVers = new Version(parts[parts.length - 1].trim(), Integer.valueOf(3));
			} else { // simple version format
				dbVers = new Version(strVersion.trim());				
			}
			
			if (dbVers != null) {
				final Version minVersion = new Version(EZSOURCE_DBVERSION, Integer.valueOf(3));
				// Opens only when the stored version is at least EZSOURCE_DBVERSION, itself parsed
				// with Version(..., 3).
				if (dbVers.compareTo(minVersion) >= 0) { // the current database version is newer or equal to min version
					L.trace("accepted database; version={}", dbVers);
					ret = true;
				} else
					L.warn("database is too old (dbVersion={}, minVersion={})", dbVers, minVersion);
			} else {
				L.error("cannot find database version! {} ", strVersion);
			}
		} catch (EZSourceConnectionException e) {
			// A missing Version table means the project cannot be opened.
			L.debug("Version table is not available; open project in AD Build Client first", e);
		}
		return ret;		
	}
	
	/**
	 * Release project lock
	 * 
	 * @param conn - connection with project
	 */
	private static void releaseLock(EZSourceConnection conn) {
		// Failures are logged and swallowed, so a release problem never replaces the caller's
		// outcome.
		try {
			conn.releaseProjectLock();
		} catch (Exception e) {
			L.error("could not release project lock", e);
		}
	}	
	
	
	private void loadTablesProperties() {
		if (tbls == null) {
			tbls = new Properties();
			tablesInfo = new HashMap<String, SPInfo>();
			InputStream inStream = null;
			try {
				inStream = VersioningUtils.class.getResourceAsStream("tables.properties"); //$NON-NLS-1$
				tbls.load(inStream);
			} catch (IOException e) {
				L.error("loadTablesProperties()", e);
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						L.warn("could not close tablesProps stream", e);
					}
				}
			}
			
			int count = Integer.parseInt(tbls.getProperty("tables.count", "0")); //$NON-NLS-1$ //$NON-NLS-2$
			// One-based, t.1 to t.count; every entry is a TABLE.
			for (int i = 1; i<(count+1); i++) {
				String spName = tbls.getProperty("t." + i + ".name"); //$NON-NLS-1$ //$NON-NLS-2$
				if (spName != null && !spName.trim().equals("")) { //$NON-NLS-1$
					String spVerProperty = tbls.getProperty("t." + i + ".version"); //$NON-NLS-1$ //$NON-NLS-2$
					Version spVersion = new Version(spVerProperty);
					//
					String spFile = tbls.getProperty("t." + i + ".file"); //$NON-NLS-1$ //$NON-NLS-2$
					SPInfo spInfo = new SPInfo(spName, spVersion, spFile);
					spInfo.setId(i);
					spInfo.setType("TABLE");
					
					String action = tbls.getProperty("t." + i + ".action", "change");
					spInfo.setAction(action);

					String dbType = tbls.getProperty("t." + i + ".dbType"); //$NON-NLS-1$ //$NON-NLS-2$
					if (dbType != null) {
						spInfo.setDbEngine(Integer.valueOf(dbType));
					}
					Set<ApplicationType> appTypes = new HashSet<ApplicationType>();
					String apps = tbls.getProperty("t." + i + ".applications"); //$NON-NLS-1$ //$NON-NLS-2$
					if (apps != null) {
						String[] parts = apps.split(",");
						for (int j = 0; j < parts.length; j++) {
							String appName = parts[j].trim();
							ApplicationType t = ApplicationType.getByValue(appName);
							appTypes.add(t);
						}
					} else {
						L.info("table {} is used in all applications", spName);
					}
					spInfo.setApplications(appTypes);
					
					tablesInfo.put(spName.toUpperCase(), spInfo);					
				} //end if
			}//end for
		}//end if null
	}

	private Map<String, SPInfo> getAppTablesInfo() {
		loadTablesProperties();
		return tablesInfo;
	}
	
	/**
	 * Versions: database[0], viewer[1], integration[2]
	 * @return
	 */
	public String[] getVersions(ApplicationType appType) {
		// Index 0 is always the minimum database version. Index 1 is filled only for EZViewer and
		// index 2 only for EZIntegration; otherwise they are null.
		String clientV = ApplicationType.EZViewer.equals(appType)? this.getAppVersion(appType).toString() : null;
		String batchV = ApplicationType.EZIntegration.equals(appType) ? this.getAppVersion(appType).toString() : null;
		return new String[]{EZSOURCE_DBVERSION, clientV, batchV};
	}
	
	/**
	 * Changes for one update pass, keyed by upper-case name; getSPChanges puts each entry into at
	 * most one map.
	 */
	class SPChanges {
		/** Maps with stored procedures that need update */
		public Map<String, SPInfo> toUpdate = new HashMap<String, SPInfo>();
		/** Maps with stored procedures that need to be created */
		public Map<String, SPInfo> toInsert = new HashMap<String, SPInfo>();
		/** Maps with stored procedures that need to be dropped completely */
		public Map<String, SPInfo> toDrop = new HashMap<String, SPInfo>();
		/** Maps with stored procedures that need to be dropped and then created */
		public Map<String, SPInfo> toReplace = new HashMap<String, SPInfo>();
	}
}
