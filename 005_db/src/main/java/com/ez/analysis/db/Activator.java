/*
 * Manages the lifecycle of an embedded HSQLDB server for this bundle. On start it records the HSQL
 * database name in the preferences, registers a listener for database preference changes, copies
 * static resources and the initial HSQL structure, starts the server on a background thread, and
 * registers a DatabaseService. The inner DBThread owns the single HSQLDB Server instance. The
 * restart and verify methods and the preference listener all reach into that shared th.server
 * field: they stop it, null it, and let startDBServer build a fresh one. Each server outcome is
 * reported as a DbErrorEvent (0 started, 1 failed) and through the plug-in log.
 */
package com.ez.analysis.db;

import com.ez.analysis.db.error.DbErrorEvent;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.Messages;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.PathUtils;
import com.ez.internal.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.hsqldb.Server;
import org.hsqldb.jdbc.JDBCDataSource;
import org.hsqldb.server.ServerConstants;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator extends AbstractUIPlugin
{
    /** COPYRIGHT text. */
    public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
    "\n" + "Licensed Materials - Property of Northwind Labs\n" + "5737-B16\n" + "\uFFFD\uFFFD Copyright Northwind Labs 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Northwind Labs.\n" + "\n"; //$NON-NLS-1$

    /**
     * Logger for the activator; the inner thread keeps its own logger, which other members also
     * use through th.L.
     */
    private static final Logger L = LoggerFactory.getLogger(Activator.class);

    // The plug-in ID
    public static final String PLUGIN_ID = "com.ez.analysis.db"; //$NON-NLS-1$

    // The shared instance
    private static Activator plugin;

    /**
     * The one server thread, created in start and reused. Most restart and verify methods
     * dereference th and th.server directly, so they may only be called after start has run.
     */
    DBThread th = null;

    /**
     * Kept in a field so that stop removes the same instance that start registered.
     */
    HSQLDBChangeListener changeListener;

    /**
     * The constructor
     */
    public Activator()
    {
        // The shared instance is set on construction and cleared in stop, so getDefault returns
        // null after the bundle stops.
        plugin = this;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);

        // Runs before the server thread starts, so the HSQL database name is already appended when
        // the thread reads its list of databases.
        addAbapDBName();

        // listener on preference chane
        changeListener = new HSQLDBChangeListener();
        // Registered before the thread starts, so later changes to path, names, port or host can
        // restart the server.
        DBPreferencesUtil.addPropertyChangeListener(changeListener);

        // check static files
        doCheckStaticFiles(new NullProgressMonitor());

        // start HSQL thread
        if (th == null)
        {
            th = new DBThread();
        }
        // run() only configures and starts the HSQLDB Server, which serves on its own threads, so
        // this thread itself finishes soon after.
        th.start();

        // the client's database service, that the bridge (com.ez.workspace.bridge) waits for
        context.registerService(DatabaseService.class, new DatabaseService() { }, null);
    }

    /**
     * Copies the static resources and, if missing, the HSQL database structure.
     */
    private void doCheckStaticFiles(IProgressMonitor pmonitor)
    {
        // The 30 units of work are split into three steps of 10, one per group of copies below.
        SubMonitor monitor = SubMonitor.convert(pmonitor, 30);
        monitor.setTaskName(Messages.getString(Activator.class, "updateDatabaseFiles.taskname")); //$NON-NLS-1$

        // Scripts and sql folders are copied with the last flag true, unlike initSrv.properties
        // below, which passes false so that a user's copy is kept.
        PathUtils.copyStaticResource(PLUGIN_ID, "scripts/", null, true); //$NON-NLS-1$
        monitor.worked(10);

        PathUtils.copyStaticResource(PLUGIN_ID, "sql/", null, true); //$NON-NLS-1$
        // the servers of shared projects, read by AccessPoint; kept when the user has one
        PathUtils.copyStaticResource(PLUGIN_ID, "initSrv.properties", null, false); //$NON-NLS-1$
        monitor.worked(10);

        // check if script file exists
        String dbPath = DBPreferencesUtil.getPreferenceStore().getString("pathPreference"); //$NON-NLS-1$
        // The script file is where HSQLDB persists the schema. It is checked under the configured
        // data path.
        File output = new File(dbPath + File.separator + "hsql_analysis.script"); //$NON-NLS-1$
        // The database structure is copied into the metadata folder only when the script is
        // missing, so an existing database is not replaced by this step.
        if (output.exists() == false)
        {
            // copy the hsqlDB structure to data folder
            PathUtils.copyResource(PLUGIN_ID, "hsqlDB/", PathUtils.METADATA_FOLDER); //$NON-NLS-1$
        }
        monitor.worked(10);
    }

    /**
     * For HSQL add the name of the data base to the HSQL database names.
     */
    private void addAbapDBName()
    {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();

        String dbServ = store.getString("dbServerPreference"); //$NON-NLS-1$

        // Only applies when HSQL is the selected server; the comparison ignores case, so "hsql"
        // also matches.
        if (dbServ.equalsIgnoreCase("HSQL")) //$NON-NLS-1$
        {
            String defaultDbName = DBPreferencesUtil.getDefaultDbName("HSQL"); //$NON-NLS-1$
            // Setting the default first makes getString return the default name whenever no
            // explicit value was stored.
            store.setDefault("databaseNameHSQLPreference", defaultDbName); //$NON-NLS-1$
            String abapDB = store.getString("databaseNameHSQLPreference"); //$NON-NLS-1$
            // Guards the case where the stored value is empty, falling back to the computed
            // default name.
            if ((abapDB == null) || ("".equals(abapDB))) //$NON-NLS-1$
            {
                abapDB = defaultDbName;
            }

            DBPreferencesUtil.appendDbName(abapDB);
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // The listener is removed first, so no preference change can trigger a restart while the
        // bundle is shutting down.
        DBPreferencesUtil.removePropertyChangeListener(changeListener);
        plugin = null;
        if (th != null)
        {
            // stopServer waits up to about ten seconds for HSQLDB to reach the shutdown state
            // before the thread is interrupted.
            th.stopServer();
            th.interrupt();
        }
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static Activator getDefault()
    {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path
     * 
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path)
    {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /**
     * For verification by others!
     * 
     * @return true if HSQL server is currently running
     */
    public boolean isHsqlRunning()
    {
        // True only while the server state is online (1) or opening (4); a missing server or a
        // closing or shut-down one counts as not running.
        if ((th != null) && (th.isRunning()))
        {
            return true;
        }
        return false;
    }

    /**
     * A thread that starts HSQL server.
     * 
     */
    class DBThread extends Thread
    {
        /**
         * Created lazily in startDBServer. The activator's restart paths set it to null after
         * stopping it, so the next start builds a new Server instead of reusing the old one.
         */
        Server server;

        private final Logger L = LoggerFactory.getLogger(DBThread.class);

        /**
         * Starts the server only when HSQL is the selected server and none exists yet. Any
         * exception, including a bad port value, is logged and the thread ends.
         */
        @Override
        public void run()
        {
            try
            {
                L.info("start db thread"); //$NON-NLS-1$

                // get the DBServer preferences
                String dbServer =
                    DBPreferencesUtil.getPreferenceStore().getString("dbServerPreference"); //$NON-NLS-1$
                if (dbServer.equalsIgnoreCase("HSQL")) //$NON-NLS-1$
                {
                    if (server == null)
                    {
                        startDBServer(null, null, 0);
                    }
                }
            }
            catch (Exception e)
            {
                L.error("{}.runDBServer() error: {}", this, e, e); //$NON-NLS-1$
            }
        }

        /**
         * Start HSQL server.
         * 
         * @param dbPath
         * @param dbName
         * @param port
         * @throws DbException
         */
        public void startDBServer(String dbPath, String dbName, int port) throws DbException
        {
            // read dbPath and dbPort from preferences
            IPreferencesService service = Platform.getPreferencesService();
            // read dbPath if it was not set as parameter
            if (dbPath == null)
            {
                // A null dbPath means use the stored preference, falling back to the plug-in
                // default when none is stored.
                String defDbPath = (String) DBPreferencesUtil.getDefaultValue("pathPreference"); //$NON-NLS-1$
                dbPath = service.getString(PLUGIN_ID, "pathPreference", defDbPath, null); //$NON-NLS-1$
            }

            // get the DBServer preferences
            String dbServer =
                DBPreferencesUtil.getPreferenceStore().getString("dbServerPreference"); //$NON-NLS-1$
            // With sqlServer selected nothing is configured, and server stays as it was.
            if (dbServer.equalsIgnoreCase("sqlServer")) //$NON-NLS-1$
            {
                return;
            }

            // Port 0 means use the hsqlPortPreference value; the default is stored as a string and
            // parsed, so a non-numeric default throws NumberFormatException.
            if (port == 0)
            {
                int defaultDBPort = Integer.parseInt((String) DBPreferencesUtil.getDefaultDBValue(
                                                                                                  "hsqlPortPreference", //$NON-NLS-1$
                                                                                                  dbServer));
                port =
                    service.getInt(PLUGIN_ID, "hsqlPortPreference", defaultDBPort, null); //$NON-NLS-1$
            }

            String[] names = null;

            if (dbName == null)
            {
                String allnames =
                    DBPreferencesUtil.getPreferenceStore().getString("hsqlDbNamesPreference"); //$NON-NLS-1$
                L.debug("all HSQL names: {}", allnames); //$NON-NLS-1$
                // Splitting drops trailing empty entries but keeps inner ones. For example, "a;;b"
                // becomes ["a","","b"], an empty preference becomes [""], and ";" becomes an empty
                // array.
                names = allnames.split(";"); //$NON-NLS-1$
            }
            else
            {
                names = new String[]
                    { dbName };
            }

            // Covers an empty array and the single empty entry from an empty preference. Both are
            // logged and reported as DbErrorEvent(1), and no Server is created.
            if ((names == null) || (names.length == 0) || ((names.length == 1) && ("".equals(names[0])))) //$NON-NLS-1$
            {
                L.error("null database names"); //$NON-NLS-1$
                String errText = Messages.getString(Activator.class, "nodatabase.names.error.log"); //$NON-NLS-1$
                Activator.log(IStatus.ERROR, 3, errText, null);
                DbErrorManager.getInstance().notify(new DbErrorEvent(1));
                return;
            }

            // An existing instance is reused; callers that want fresh settings null it first.
            if (server == null)
            {
                server = new Server();
            }
            String name = null;
            int j = 0;
            for (int i = 0; i < names.length; i++)
            {
                name = names[i];
                // Empty entries are skipped and j advances only for real names, so server slots
                // stay contiguous. For "a;;b", a goes to slot 0 and b to slot 1.
                if ("".equals(name)) //$NON-NLS-1$
                {
                    continue;
                }

                // The database path is dbPath, the separator constant and the name. The appended
                // property makes new tables cached, stored on disk rather than held fully in
                // memory.
                String dbConnStr = dbPath + Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + name;
                dbConnStr = dbConnStr.concat(";hsqldb.default_table_type=cached"); //$NON-NLS-1$

                server.setDatabasePath(j, dbConnStr);
                server.setDatabaseName(j, name);
                j++;
            }

            // Null writers turn off the HSQLDB server's console log and error output.
            server.setLogWriter(null);
            server.setErrWriter(null);
            server.setPort(port);

            L.debug("========================> try to start server on port: {}", port); //$NON-NLS-1$
            try
            {
                // A failing start is only logged here; success or failure is decided from the
                // server state read next.
                server.start();
            }
            catch (Exception e)
            {
                L.error("error at starting hsql server", e); //$NON-NLS-1$
            }

            int state = server.getState();

            L.info("HSQLDB server state: {}", state); //$NON-NLS-1$

            // 1 = online, 4 = opening
            if (state != 1 && state != 4)
            {
                L.error("HSQLDB server not started!"); //$NON-NLS-1$
                Activator.log(IStatus.INFO, 3,
                              Messages.getString(Activator.class, "hsqlNotStarted.errorLog.info"), null); //$NON-NLS-1$
                // Failure is signalled with event code 1 and success with code 0, and listeners of
                // DbErrorManager react to these.
                DbErrorManager.getInstance().notify(new DbErrorEvent(1));
            }
            else
            {
                L.info("HSQLDB server started"); //$NON-NLS-1$
                DbErrorManager.getInstance().notify(new DbErrorEvent(0));
                Activator.log(IStatus.INFO, 3,
                              Messages.getString(Activator.class, "hsqlStarted.errorLog.info"), null); //$NON-NLS-1$
                // if a new connection was made to db when server was stopped -> reset the connection
                AccessPoint.resetConnection();
            }
        }

        /**
         * Starts HSQL server as an external process.
         */
        private void newStart(String dbPath, int port)
        {
            // Builds a command line that runs the HSQLDB Server in a separate JVM, with a
            // classpath relative to the working directory.
            final String HSQL_RUN_CMD = "java -cp ../lib/hsqldb.jar org.hsqldb.Server "; //$NON-NLS-1$
            try
            {
                // read dbPath and dbPort from preferences
                String command = HSQL_RUN_CMD;
                IPreferencesService service = Platform.getPreferencesService();

                // get the DBServer preferences
                String dbServer =
                    DBPreferencesUtil.getPreferenceStore().getString("dbServerPreference"); //$NON-NLS-1$
                if (dbServer.equalsIgnoreCase("sqlServer")) //$NON-NLS-1$
                {
                    return;
                }

                String allnames =
                    DBPreferencesUtil.getPreferenceStore().getString("hsqlDbNamesPreference"); //$NON-NLS-1$
                L.debug("~~~~~~~~~~~~~~~~~~~~~~~~~~~> {}", allnames); //$NON-NLS-1$

                // read dbPath if it was not set as parameter
                if (dbPath == null)
                {
                    String defDbPath =
                        (String) DBPreferencesUtil.getDefaultValue("pathPreference"); //$NON-NLS-1$
                    dbPath = service.getString(PLUGIN_ID, "pathPreference", defDbPath, null); //$NON-NLS-1$
                }

                if (port == 0)
                {
                    int defaultDBPort =
                        Integer.parseInt((String) DBPreferencesUtil.getDefaultDBValue(
                                                                                      "hsqlPortPreference", //$NON-NLS-1$
                                                                                      dbServer));
                    port =
                        service.getInt(PLUGIN_ID, "hsqlPortPreference", defaultDBPort, null); //$NON-NLS-1$
                }

                String[] names = allnames.split(";"); //$NON-NLS-1$

                // When no names remain, the command is still built and run with only the port
                // argument.
                if ((names != null) && ((names.length > 1) || ((names.length == 1) && !("".equals(names[0]))))) //$NON-NLS-1$
                {
                    String name = null;
                    int j = 0;
                    for (int i = 0; i < names.length; i++)
                    {
                        name = names[i];
                        if ("".equals(name)) //$NON-NLS-1$
                        {
                            continue;
                        }

                        String dbConnStr = dbPath + Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + name;

                        // Each name adds a pair of options. For example, names "a;b" add
                        // -database.0 file:<path>a -dbname.0 a -database.1 file:<path>b -dbname.1
                        // b. Unlike startDBServer, no cached-table property is appended.
                        command =
                            command.concat(" ").concat("-database."). //$NON-NLS-1$ //$NON-NLS-2$
                            concat(String.valueOf(j)).concat(" file:").concat(dbConnStr). //$NON-NLS-1$
                            concat(" -dbname."). //$NON-NLS-1$
                            concat(String.valueOf(j)).concat(" ").concat(name); //$NON-NLS-1$

                        j++;
                    }
                }

                command = command.concat(" server.port=" + port); //$NON-NLS-1$

                L.trace("command: {}", command); //$NON-NLS-1$
                Process process = Runtime.getRuntime().exec(command);

                // output any errors
                BufferedReader inStream = null;
                try
                {
                    String line = null;
                    inStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    L.debug("errors"); //$NON-NLS-1$
                    // Error output is drained first, then standard output; each loop ends only
                    // when the child process closes that stream.
                    while ((line = inStream.readLine()) != null)
                    {
                        L.debug(line);
                    }

                    // and output any input
                    inStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    L.debug("input"); //$NON-NLS-1$
                    while ((line = inStream.readLine()) != null)
                    {
                        L.debug(line);
                    }
                    L.debug("end input"); //$NON-NLS-1$
                }
                catch (IOException e)
                {
                    L.error("Error on inStream.readLine()", e); //$NON-NLS-1$
                }

                OutputStream stream = process.getOutputStream();

                L.debug("{}", stream); //$NON-NLS-1$
            }
            catch (IOException e)
            {
                L.error("error while reading", e); //$NON-NLS-1$
            }
        }

        /**
         * Just stop HSQL server.
         */
        public void stopServer()
        {
            if (server != null)
            {
                // stop() only begins the shutdown.
                server.stop();
                // HSQL closes asynchronously: a restart needs its port and database files free
                for (int i = 0; i < 100 && server.getState() != ServerConstants.SERVER_STATE_SHUTDOWN; i++)
                {
                    try
                    {
                        // Polls at most 100 times at 100 ms, so the wait is about ten seconds
                        // before it gives up and returns anyway.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        // Restores the interrupt flag so the caller still sees the interruption,
                        // then stops waiting.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        public boolean isRunning()
        {
            // 1 = online, 4 = opening
            if ((server != null) && ((server.getState() == 1)
                || (server.getState() == 4)))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Wraps the message in a Status under this plug-in's ID and hands it to LogUtil. Every call in
     * this class passes code 3.
     */
    public static void log(int severity, int code, String message, Throwable exception)
    {
        LogUtil.displayErrorMessage(new Status(severity, PLUGIN_ID, code, message, exception), false);
    }

    /**
     * Restarts or stops the HSQL server when the database preferences change.
     * 
     */
    private class HSQLDBChangeListener implements IPropertyChangeListener
    {
        /**
         * Cleared right after a switch to HSQL has restarted the server, so the next path, names,
         * port or host change is skipped once and then sets it back to true.
         */
        private boolean needRestart = true;

        public void propertyChange(PropertyChangeEvent event)
        {
            String key = event.getProperty();
            Object newVal = event.getNewValue();
            Object oldVal = event.getOldValue();

            // Events that carry the same old and new value are ignored.
            if (newVal.equals(oldVal))
            {
                return;
            }

            // These four keys describe where and how the server runs; a change to any of them
            // triggers a restart while HSQL is selected.
            if (key.equals("pathPreference") //$NON-NLS-1$
                || key.equals("hsqlDbNamesPreference") //$NON-NLS-1$
                || key.equals("hsqlPortPreference") //$NON-NLS-1$
                || key.equals("dbHostPreference")) //$NON-NLS-1$
            {
                if (needRestart)
                {
                    String dbServer =
                        DBPreferencesUtil.getPreferenceStore().getString("dbServerPreference"); //$NON-NLS-1$
                    if (dbServer.equalsIgnoreCase("HSQL")) //$NON-NLS-1$
                    {
                        restartDBServer();
                    }
                }
                else
                {
                    needRestart = true;
                }
            }

            if (key.equals("dbServerPreference")) //$NON-NLS-1$
            {
                // Switching to HSQL resets the database name to the default for HSQL before
                // restarting with it.
                if (newVal.equals("HSQL")) //$NON-NLS-1$
                {
                    Activator.getDefault().getPreferenceStore().setValue(
                                                                         "databaseNameHSQLPreference", //$NON-NLS-1$
                                                                         DBPreferencesUtil.getDefaultDbName("HSQL")); //$NON-NLS-1$

                    // new: the server must be started
                    th.L.debug("----------> HSQL server must be started!"); //$NON-NLS-1$
                    restartDBServer();
                    needRestart = false;
                }
                else if (newVal.equals("sqlServer")) //$NON-NLS-1$
                {
                    th.L.debug("--------> HSQL server must be stoped!"); //$NON-NLS-1$
                    // Switching to sqlServer only stops the server; th.server is not set to null
                    // here.
                    th.stopServer();
                }
            }
        }
    }

    private void restartDBServer()
    {
        // get server preferences
        String dbPath = DBPreferencesUtil.getPreferenceStore().getString("pathPreference"); //$NON-NLS-1$
        String dbName = DBPreferencesUtil.readDbNameValue("HSQL", null); //$NON-NLS-1$
        // The port is stored as a string and parsed; a non-numeric value throws
        // NumberFormatException.
        int hsqlPort =
            Integer.parseInt(DBPreferencesUtil.getPreferenceStore().getString(
                                                                              "hsqlPortPreference")); //$NON-NLS-1$
        String dbConnStr = dbPath + Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + dbName;

        if (th.server != null)
        {
            String liveDBPath = th.server.getDatabasePath(0, false);
            String liveDBName = th.server.getDatabaseName(0, true);
            int liveDBPort = th.server.getPort();

            th.L.debug("++++ liveDBPath: {} ++++", liveDBPath); //$NON-NLS-1$
            th.L.debug("++++ prefDBPath: {} ++++", dbConnStr); //$NON-NLS-1$
            th.L.debug("++++ liveDBName: {} ---", liveDBName); //$NON-NLS-1$
            th.L.debug("++++ prefDBName: {} ---", dbName); //$NON-NLS-1$
            th.L.debug("++++ livePort: {} ---", liveDBPort); //$NON-NLS-1$
            th.L.debug("++++ prefPort: {} ---", hsqlPort); //$NON-NLS-1$

            // Only the first database slot is compared. The restart is skipped when path and name
            // match ignoring case and the port is equal; any difference stops the server and drops
            // the instance.
            if (liveDBPath != null && liveDBPath.equalsIgnoreCase(dbConnStr) && liveDBName != null
                  && liveDBName.equalsIgnoreCase(dbName) && liveDBPort == hsqlPort)
            {
                th.L.debug("server not need to be restarted!"); //$NON-NLS-1$
                return;
            }
            else
            {
                th.stopServer();
                th.server = null;
                th.L.debug("server need to be restarted!"); //$NON-NLS-1$
            }
        }

        // Passing a name starts the server with that single database, not the full
        // hsqlDbNamesPreference list.
        th.startDBServer(dbPath, dbName, hsqlPort);
    }

    /**
     * @param dbName
     * 
     */
    public void restartHSQLDBServer(String dbName)
    {
        // Stops any running server, starts it with the given database, and compacts that database.
        // It then restarts the server and runs a test query to confirm the database opens again.
        th.L.debug("restart hsql with shutdown"); //$NON-NLS-1$
        if (th.server != null)
        {
            th.stopServer();
            th.server = null;
            th.L.debug("hsql server was stoped and need to be restarted!"); //$NON-NLS-1$
        }

        // Null path and port 0 make startDBServer read both from preferences. A null dbName would
        // make it serve the whole name list.
        th.startDBServer(null, dbName, 0);

        // th.server stays null only when startDBServer returned early, for instance with sqlServer
        // selected or an empty name, and the compaction is then skipped.
        if (th.server != null)
        {
            // connect to DB
            JDBCDataSource dataSource = new JDBCDataSource();
            String url = DBPreferencesUtil.getDBServerURL("HSQL", null, null, null, dbName); //$NON-NLS-1$
            dataSource.setDatabase(url);

            IPreferenceStore store = getPreferenceStore();

            String user = store.getString("usrNamePreference"); //$NON-NLS-1$

            String passw = store.getString("passwPreference"); //$NON-NLS-1$
            // The stored password is encrypted and is decrypted with a DES key built from
            // PasswUtil.KDBDEF.
            PasswUtil pu = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")); //$NON-NLS-1$
            passw = pu.decrypt(passw);

            Connection conn = null;
            Statement st = null;
            try
            {
                conn = dataSource.getConnection(user, passw);
                st = conn.createStatement();
                // In HSQLDB, SHUTDOWN COMPACT rewrites the database files and then closes the
                // database.
                st.execute("SHUTDOWN COMPACT"); //$NON-NLS-1$

                conn.close();

                // hsql server was stop bu compact database so now must be restarted
                th.stopServer();
                th.server = null;
                th.L.debug("hsql server was stoped and need to be restarted!"); //$NON-NLS-1$
                th.startDBServer(null, dbName, 0);

                // The query result is not read. A successful executeQuery on ezmeta shows the
                // database reopened after the restart.
                conn = dataSource.getConnection(user, passw);
                st = conn.createStatement();
                st.executeQuery("select * from ezmeta;"); //$NON-NLS-1$
                conn.close();

                // after hsql restart, ap must be reseted
                AccessPoint.releaseTestManager();
            }
            catch (SQLException e)
            {
                // On any SQL failure the error is logged and releaseTestManager is not called.
                th.L.error("restartHSQLDBServer()", e);
            }
            finally
            {
                // st and conn hold the last objects created. Closing JDBC objects that are already
                // closed has no effect, so the closes above do not clash with these.
                if (st != null)
                {
                    try
                    {
                        st.close();
                    }
                    catch (SQLException e)
                    {
                        th.L.debug("restartHSQLDBServer() statement close", e); //$NON-NLS-1$
                    }
                }
                if (conn != null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch (SQLException e)
                    {
                        th.L.debug("restartHSQLDBServer() connection close", e); //$NON-NLS-1$
                    }
                }
            }

        }

    }

    /**
     * 
     * @param dbPath
     * @param dbName
     * @param hsqlPort
     */
    public void verifyDBServer(String dbPath, String dbName, int hsqlPort)
    {
        // Compares the given settings with the live server, as restartDBServer does with the
        // stored preferences. It leaves a matching server running, or stops it and starts a new
        // server with exactly these values.
        String dbConnStr = dbPath + Utils.SYSTEM_FILE_SEPARATOR_PROPERTY + dbName;

        if (th.server != null)
        {
            String liveDBPath = th.server.getDatabasePath(0, false);
            String liveDBName = th.server.getDatabaseName(0, true);
            int liveDBPort = th.server.getPort();

            th.L.debug("++++ liveDBPath: {} ++++", liveDBPath); //$NON-NLS-1$
            th.L.debug("++++ prefDBPath: {} ++++", dbConnStr); //$NON-NLS-1$
            th.L.debug("++++ liveDBName: {} ---", liveDBName); //$NON-NLS-1$
            th.L.debug("++++ prefDBName: {} ---", dbName); //$NON-NLS-1$
            th.L.debug("++++ livePort: {} ---", liveDBPort); //$NON-NLS-1$
            th.L.debug("++++ prefPort: {} ---", hsqlPort); //$NON-NLS-1$

            if (liveDBPath != null && liveDBPath.equalsIgnoreCase(dbConnStr) && liveDBName != null
                  && liveDBName.equalsIgnoreCase(dbName) && liveDBPort == hsqlPort)
            {
                th.L.debug("server not need to be restarted!"); //$NON-NLS-1$
                return;
            }
            else
            {
                th.stopServer();
                th.server = null;
                th.L.debug("server need to be restarted!"); //$NON-NLS-1$
            }
        }

        // Reached when there is no server or the settings differ. Starts a server with this single
        // database on the given port; a port of 0 falls back to the preference.
        th.startDBServer(dbPath, dbName, hsqlPort);
        
    }

}
