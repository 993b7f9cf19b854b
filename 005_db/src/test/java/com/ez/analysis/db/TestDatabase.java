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

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.hsqldb.Server;
import org.hsqldb.server.ServerConstants;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The database plug-in as the platform runs it, without the platform: its Activator started with
 * an in-memory preference store (which the preferences service reads too), HSQL on 127.0.0.1 on a
 * free port over a temporary folder, and databases made from the shipped scripts.
 */
public final class TestDatabase {

	public static final String CDB = "cdb";

	public static final String PDB = "pdb";

	public static final PreferenceStore STORE = new PreferenceStore();

	public static File folder;

	public static int port;

	public static Activator activator;

	private static File sqlCopy;

	private TestDatabase() {
	}

	/** Starts the plug-in (and HSQL with the local and a project database) once for all tests. */
	public static synchronized void start() throws Exception {
		if (activator != null) {
			return;
		}
		boolean created = folder != null;
		if (!created) {
			folder = Files.createTempDirectory("ezdb").toFile();
			try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
				port = s.getLocalPort();
			}
		}
		STORE.setValue("dbServerPreference", "HSQL");
		STORE.setValue("dbHostPreference", "127.0.0.1");
		STORE.setValue("hsqlPortPreference", String.valueOf(port));
		STORE.setValue("pathPreference", folder.getPath());
		STORE.setValue("usrNamePreference", "SA");
		STORE.setValue("passwPreference", "");
		STORE.setValue("databaseNameHSQLPreference", CDB);
		STORE.setValue("hsqlDbNamesPreference", CDB + ";" + PDB + ";");
		installPreferencesService();
		activator = new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return STORE;
			}
		};
		activator.start(context());
		waitOnline();
		if (!created) {
			copyScripts();
			DBPreferencesUtil.createInsert("HSQL", CDB, "SA", "", url(CDB), true, false, true);
			DBPreferencesUtil.createInsert("HSQL", PDB, "SA", "", url(PDB), false, false, true);
		}
	}

	/** Stops HSQL, as when the database server goes away. */
	public static void stopServer() {
		activator.th.stopServer();
	}

	/** Serves every database of the names preference again (after a restart on a single one). */
	public static void restartAll() {
		activator.th.stopServer();
		activator.th.server = null;
		activator.th.startDBServer(null, null, 0);
		waitOnline();
	}

	/** Until HSQL serves (Server.start returns while the server is still opening). */
	public static void waitOnline() {
		for (int i = 0; i < 300; i++) {
			Server server = activator.th.server;
			if (server != null && server.getState() == ServerConstants.SERVER_STATE_ONLINE) {
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public static String url(String db) {
		return "jdbc:hsqldb:hsql://127.0.0.1:" + port + "/" + db;
	}

	/** The shipped sql/ folder where the Activator copies it: under the application folder. */
	private static void copyScripts() throws Exception {
		sqlCopy = new File(PathUtils.METADATA_FOLDER, "sql");
		boolean existed = sqlCopy.exists();
		for (String f : new String[] { "CDB/create.sql", "CDB/insert.sql", "PDB/create.sql", "PDB/insert.sql" }) {
			File target = new File(sqlCopy, f);
			target.getParentFile().mkdirs();
			try (InputStream in = TestDatabase.class.getResourceAsStream("/sql/" + f)) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		if (!existed) {
			Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(PathUtils.METADATA_FOLDER)));
		}
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** The OSGi context the plug-in is started with. */
	public static BundleContext context() {
		Bundle bundle = (Bundle) Proxy.newProxyInstance(TestDatabase.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(p, m, a) -> "getSymbolicName".equals(m.getName()) ? Activator.PLUGIN_ID : null);
		return (BundleContext) Proxy.newProxyInstance(TestDatabase.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getBundle":
						return bundle;
					case "createFilter":
						return filter((String) a[0]);
					default:
						return null;
					}
				});
	}

	private static Filter filter(String text) {
		return (Filter) Proxy.newProxyInstance(TestDatabase.class.getClassLoader(), new Class<?>[] { Filter.class },
				(p, m, a) -> "toString".equals(m.getName()) ? text : null);
	}

	/** Platform.getPreferencesService(), reading the plug-in's store as the instance scope does. */
	private static void installPreferencesService() throws Exception {
		IPreferencesService service = (IPreferencesService) Proxy.newProxyInstance(TestDatabase.class.getClassLoader(),
				new Class<?>[] { IPreferencesService.class }, (p, m, a) -> {
					String key = (String) a[1];
					boolean set = STORE.contains(key);
					switch (m.getName()) {
					case "getString":
						return set ? STORE.getString(key) : a[2];
					case "getInt":
						return set ? STORE.getInt(key) : a[2];
					case "getBoolean":
						return set ? STORE.getBoolean(key) : a[2];
					default:
						throw new UnsupportedOperationException(m.getName());
					}
				});
		ServiceTracker<IPreferencesService, IPreferencesService> tracker = new ServiceTracker<IPreferencesService, IPreferencesService>(
				context(), filter("(objectClass=" + IPreferencesService.class.getName() + ")"), null) {
			@Override
			public IPreferencesService getService() {
				return service;
			}
		};
		Field f = InternalPlatform.class.getDeclaredField("preferencesTracker");
		f.setAccessible(true);
		f.set(InternalPlatform.getDefault(), tracker);
	}
}
