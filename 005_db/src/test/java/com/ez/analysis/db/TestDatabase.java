/*
 * Builds one process-wide fixture that runs the plug-in outside the platform. start is
 * synchronized and returns at once while activator is set. The first call creates a temporary
 * folder, picks a port, copies the SQL scripts and creates both databases. Later calls, made after
 * a test has cleared activator, only start a new Activator over the same folder. All preferences
 * live in STORE, which the Activator reads through its overridden getPreferenceStore and the
 * platform reads through a proxied preferences service. The remaining helpers stop, restart and
 * poll the server through the activator's th field.
 */
package com.ez.analysis.db;

import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.internal.utils.PathUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.hsqldb.Server;
import org.hsqldb.server.ServerConstants;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The plug-in as the platform runs it, without the platform: its Activator on an in-memory store
 * (which the preferences service reads too), HSQL on 127.0.0.1 over a temporary folder, and a
 * local and a project database made from the shipped scripts.
 */
public final class TestDatabase {

	public static final String CDB = "cdb";

	public static final String PDB = "pdb";

	/**
	 * One store for every test class in the JVM, so values written by one test stay for the next.
	 */
	public static final PreferenceStore STORE = new PreferenceStore();

	/**
	 * Stays null until the first start; start also uses it as the sign that the databases already
	 * exist.
	 */
	public static File folder;

	public static int port;

	public static Activator activator;

	/** The services that the plug-ins registered (their classes). */
	public static final List<Object> SERVICES = new CopyOnWriteArrayList<Object>();

	private TestDatabase() {
	}

	public static synchronized void start() throws Exception {
		if (activator != null) {
			return;
		}
		// A non-null folder means an earlier start already copied the scripts and created the
		// databases, so only the server starts again.
		boolean created = folder != null;
		if (!created) {
			folder = Files.createTempDirectory("ezdb").toFile();
			port = freePort();
		}
		// With the names list "cdb;pdb;" the server serves both databases from the temporary
		// folder.
		String[][] prefs = { { "dbServerPreference", "HSQL" }, { "dbHostPreference", "127.0.0.1" },
				{ "hsqlPortPreference", String.valueOf(port) }, { "pathPreference", folder.getPath() },
				{ "usrNamePreference", "SA" }, { "passwPreference", "" }, { "databaseNameHSQLPreference", CDB },
				{ "hsqlDbNamesPreference", CDB + ";" + PDB + ";" } };
		for (String[] p : prefs) {
			STORE.setValue(p[0], p[1]);
		}
		// Installed before the Activator starts, so any preference read through the platform
		// during start sees STORE.
		installPreferencesService();
		activator = new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return STORE;
			}
		};
		activator.start(context());
		// The database creation below needs a server that already accepts connections.
		waitOnline();
		if (!created) {
			copyScripts();
			// Runs only on the first start. Later starts reuse the database files in folder.
			DBPreferencesUtil.createInsert("HSQL", CDB, "SA", "", url(CDB), true, false, true);
			DBPreferencesUtil.createInsert("HSQL", PDB, "SA", "", url(PDB), false, false, true);
		}
	}

	/**
	 * Binds an ephemeral loopback port and releases it on close. The port is only likely to be
	 * free afterwards, since another socket may take it in between.
	 */
	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	public static String url(String db) {
		return "jdbc:hsqldb:hsql://127.0.0.1:" + port + "/" + db;
	}

	public static void stopServer() {
		activator.th.stopServer();
	}

	/** Serves every database of the names preference again (after a restart on a single one). */
	public static void restartAll() {
		// Setting server to null after the stop means waitOnline keeps polling until startDBServer
		// assigns a running instance.
		activator.th.stopServer();
		activator.th.server = null;
		activator.th.startDBServer(null, null, 0);
		waitOnline();
	}

	/** Until HSQL serves (Server.start may return while the server is still opening). */
	public static void waitOnline() {
		// Polls up to 300 times at 100 ms, about 30 seconds. It returns silently on timeout or
		// interrupt, so a server that never comes online shows up only as failing connections
		// later.
		for (int i = 0; i < 300; i++) {
			Server server = activator.th.server;
			if (server != null && server.getState() == ServerConstants.SERVER_STATE_ONLINE) {
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The shipped sql/ folder where the Activator copies it: the application folder. */
	private static void copyScripts() throws Exception {
		// Records whether the metadata folder and its sql folder existed before the copy, so the
		// shutdown hook removes only what this copy created.
		boolean appFolder = PathUtils.METADATA_FOLDER.exists();
		File sql = new File(PathUtils.METADATA_FOLDER, "sql");
		boolean existed = sql.exists();
		for (String f : new String[] { "CDB/create.sql", "CDB/insert.sql", "PDB/create.sql", "PDB/insert.sql" }) {
			File target = new File(sql, f);
			target.getParentFile().mkdirs();
			try (InputStream in = TestDatabase.class.getResourceAsStream("/sql/" + f)) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			delete(folder);
			// If sql existed, only the temporary folder is removed (delete(null) does nothing). If
			// only the metadata folder existed, its sql subfolder goes too. If neither existed,
			// the whole metadata folder goes.
			delete(existed ? null : appFolder ? sql : PathUtils.METADATA_FOLDER);
		}));
	}

	private static void delete(File f) {
		// Deletes children first, because File.delete fails on a non-empty directory. listFiles
		// gives null for a plain file, which ends the recursion.
		File[] children = f == null ? null : f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		if (f != null) {
			f.delete();
		}
	}

	private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler handler) {
		return Proxy.newProxyInstance(TestDatabase.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/** The OSGi context the plug-ins are started with. */
	public static BundleContext context() {
		// The bundle proxy answers getSymbolicName with the plug-in id. Every other method returns
		// null, so any method with a primitive return type would throw.
		Bundle bundle = (Bundle) proxy(Bundle.class, (p, m, a) -> "getSymbolicName".equals(m.getName()) ? Activator.PLUGIN_ID : null);
		// registerService records its first argument in SERVICES, getBundle returns the bundle
		// proxy, and every other call returns null.
		return (BundleContext) proxy(BundleContext.class, (p, m, a) -> {
			if ("registerService".equals(m.getName())) {
				SERVICES.add(a[0]);
			}
			return "getBundle".equals(m.getName()) ? bundle : null;
		});
	}

	/** Platform.getPreferencesService(): the plug-in's store, as the instance scope is. */
	private static void installPreferencesService() throws Exception {
		IPreferencesService service = (IPreferencesService) proxy(IPreferencesService.class, (p, m, a) -> {
			// The handler assumes the (qualifier, key, default, contexts) argument order of the
			// getter methods: a[1] is the key and a[2] is the default returned when STORE lacks
			// it. getInt gets an int, and every other getter gets the stored string.
			String key = (String) a[1];
			if (!STORE.contains(key)) {
				return a[2];
			}
			return "getInt".equals(m.getName()) ? (Object) STORE.getInt(key) : STORE.getString(key);
		});
		// Only toString is answered; every other call returns null.
		Filter filter = (Filter) proxy(Filter.class, (p, m, a) -> "toString".equals(m.getName()) ? "(objectClass=x)" : null);
		// Replaces the platform's private preferences tracker by reflection with one whose
		// getService always returns the proxy.
		Field f = InternalPlatform.class.getDeclaredField("preferencesTracker");
		f.setAccessible(true);
		f.set(InternalPlatform.getDefault(), new ServiceTracker<Object, Object>(context(), filter, null) {
			@Override
			public Object getService() {
				return service;
			}
		});
	}
}
