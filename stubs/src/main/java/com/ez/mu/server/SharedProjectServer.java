/*
 * Stand-in for the product's multi-user server: the RMI server (registry binding "SharedProject")
 * that shares projects among the clients. It keeps the shared projects in a folder on disk (its
 * workspace) and their owner and database settings in an HSQLDB database, which it also serves to
 * the clients as the server database; it answers the clients' requests (create, open, close,
 * import, delete projects, change their database settings, list projects and databases, client
 * state, the analyses that the clients run, the end of a request), keeps which clients have which
 * projects open, and notifies them. The owner of a project (the client that created it) has the
 * right to update it: to change its settings and delete it. The licence of every analysis, local or
 * on a shared project, is asked of com.ez.protection.Registry.
 */
package com.ez.mu.server;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.utils.PasswUtil;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.mu.utils.ServerUtils;
import com.ez.protection.Registry;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.SecretKeySpec;

import org.hsqldb.server.Server;

public class SharedProjectServer implements RequestAnalysisInterface {

	private static final Pattern NATURE = Pattern.compile("<nature>\\s*([^<\\s]+)\\s*</nature>"); //$NON-NLS-1$

	private final File workspace;

	private final Server dbServer;

	private final Connection db;

	private final Properties dbSettings = new Properties();

	private final java.rmi.registry.Registry registry;

	private final AtomicInteger requestIds = new AtomicInteger();

	/** Open requests: id to the id of the client. */
	private final Map<Integer, String> requests = new ConcurrentHashMap<Integer, String>();

	/** The clients and the projects they have open. */
	private final Map<Client, Set<String>> clients = new ConcurrentHashMap<Client, Set<String>>();

	/** The clients that keep themselves alive (logged in). */
	private final Set<Client> alive = ConcurrentHashMap.newKeySet();

	/**
	 * Starts the server: the database server on 127.0.0.1:dbPort, then the registry on
	 * 127.0.0.1:rmiPort with the server bound in it.
	 */
	public SharedProjectServer(int rmiPort, int dbPort, File dir) throws IOException, SQLException {
		workspace = new File(dir, "workspace"); //$NON-NLS-1$
		workspace.mkdirs();
		dbServer = new Server();
		dbServer.setLogWriter(null);
		dbServer.setSilent(true);
		dbServer.setAddress("127.0.0.1"); //$NON-NLS-1$
		dbServer.setPort(dbPort);
		dbServer.setDatabaseName(0, "mu"); //$NON-NLS-1$
		dbServer.setDatabasePath(0, "file:" + new File(dir, "db/mu").getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		dbServer.setNoSystemExit(true);
		dbServer.start();
		db = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + dbPort + "/mu", "SA", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		try (Statement st = db.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS MU_PROJECT (NAME VARCHAR(256) PRIMARY KEY, OWNER VARCHAR(1024)," //$NON-NLS-1$
					+ " DB_SETTINGS VARCHAR(8000))"); //$NON-NLS-1$
			// The server database the clients use (their DDB), made as com.ez.analysis.db makes a local one: its
			// catalog named as the database, the tables and data of the shipped scripts sql/CDB/*.sql.
			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'EZMETA'"); //$NON-NLS-1$
			rs.next();
			if (rs.getInt(1) == 0) {
				st.execute("ALTER CATALOG PUBLIC RENAME TO \"mu\""); //$NON-NLS-1$
				for (String script : new String[] { "/sql/CDB/create.sql", "/sql/CDB/insert.sql" }) { //$NON-NLS-1$ //$NON-NLS-2$
					for (String sql : new String(getClass().getResourceAsStream(script).readAllBytes(), StandardCharsets.UTF_8).split(";")) { //$NON-NLS-1$
						if (!sql.replaceAll("--.*", "").trim().isEmpty()) { //$NON-NLS-1$ //$NON-NLS-2$
							st.execute(sql);
						}
					}
				}
			}
		}
		dbSettings.setProperty("database.server.type", "HSQL"); //$NON-NLS-1$ //$NON-NLS-2$
		dbSettings.setProperty("database.server.ip", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
		dbSettings.setProperty("database.server.port", Integer.toString(dbPort)); //$NON-NLS-1$
		dbSettings.setProperty("database.server.instance", ""); //$NON-NLS-1$ //$NON-NLS-2$
		dbSettings.setProperty("database.name", "mu"); //$NON-NLS-1$ //$NON-NLS-2$
		dbSettings.setProperty("database.user", "SA"); //$NON-NLS-1$ //$NON-NLS-2$
		dbSettings.setProperty("database.pass", new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).encrypt("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		registry = LocateRegistry.createRegistry(rmiPort);
		registry.rebind(BINDING, UnicastRemoteObject.exportObject(this, 0));
	}

	/**
	 * Stops the server and its database server.
	 */
	public void stop() throws RemoteException, NotBoundException, SQLException {
		registry.unbind(BINDING);
		UnicastRemoteObject.unexportObject(this, true);
		UnicastRemoteObject.unexportObject(registry, true);
		db.close();
		dbServer.shutdown();
	}

	public File getWorkspace() {
		return workspace;
	}

	private static String clientId(Client client) {
		return client.getIP() + "_" + client.getWorkspace(); //$NON-NLS-1$
	}

	private EnumMap<AnalysisRequestReturnKeys, Object> answer(RequestStatus status) {
		EnumMap<AnalysisRequestReturnKeys, Object> answer = new EnumMap<AnalysisRequestReturnKeys, Object>(
				AnalysisRequestReturnKeys.class);
		answer.put(AnalysisRequestReturnKeys.RETURN_KEY_STATUS, status);
		return answer;
	}

	private EnumMap<AnalysisRequestReturnKeys, Object> granted(Client client) {
		EnumMap<AnalysisRequestReturnKeys, Object> answer = answer(RequestStatus.STATUS_ACTIVE);
		int id = requestIds.incrementAndGet();
		requests.put(id, clientId(client));
		answer.put(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID, id);
		return answer;
	}

	private EnumMap<AnalysisRequestReturnKeys, Object> denied(String reason) {
		EnumMap<AnalysisRequestReturnKeys, Object> answer = answer(RequestStatus.STATUS_DENIED);
		answer.put(AnalysisRequestReturnKeys.RETURN_DENIED_REASON, reason);
		return answer;
	}

	@Override
	public synchronized EnumMap<AnalysisRequestReturnKeys, Object> request(Client client, AnalysisType type,
			EnumMap<AnalysisRequestKeys, Object> inputs) throws RemoteException {
		clients.putIfAbsent(client, new HashSet<String>());
		String prjName = (String) inputs.get(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME);
		try {
			switch (type) {
			case CREATE_PROJECT:
				if (owner(prjName) != null) {
					return denied("project " + prjName + " exists"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				try (PreparedStatement st = db.prepareStatement("INSERT INTO MU_PROJECT VALUES (?, ?, ?)")) { //$NON-NLS-1$
					st.setString(1, prjName);
					st.setString(2, clientId(client));
					st.setString(3, write((Properties) inputs.get(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS)));
					st.executeUpdate();
				}
				new File(workspace, prjName).mkdirs();
				clients.get(client).add(prjName);
				return projectAnswer(client, prjName);
			case OPEN_PROJECT:
			case IMPORT_PROJECT:
				if (owner(prjName) == null) {
					return denied("no project " + prjName); //$NON-NLS-1$
				}
				clients.get(client).add(prjName);
				return projectAnswer(client, prjName);
			case CLOSE_PROJECT:
				clients.get(client).remove(prjName);
				return granted(client);
			case DELETE_PROJECT:
				return delete(client, prjName, (Map<?, ?>) inputs.get(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS));
			case CHANGE_PROJECT_DB_SETTINGS:
				if (!clientId(client).equals(owner(prjName))) {
					return denied("notOwner"); //$NON-NLS-1$
				}
				Properties props = (Properties) inputs.get(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS);
				try (PreparedStatement st = db.prepareStatement("UPDATE MU_PROJECT SET DB_SETTINGS = ? WHERE NAME = ?")) { //$NON-NLS-1$
					st.setString(1, write(props));
					st.setString(2, prjName);
					st.executeUpdate();
				}
				Map<String, Properties> change = new HashMap<String, Properties>();
				change.put(prjName, props);
				notifyOthers(client, prjName, Client.NotificationType.CHANGE_DB_SETTINGS, change);
				return granted(client);
			case GET_ALL_PROJECTS:
				return listProjects(client, (String[]) inputs.get(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS));
			case GET_ALL_DATABASES:
				EnumMap<AnalysisRequestReturnKeys, Object> dbs = granted(client);
				Map<String, Map<Object, Object>> values = new HashMap<String, Map<Object, Object>>();
				for (String name : projectNames()) {
					values.put(name, new HashMap<Object, Object>(settings(name)));
				}
				dbs.put(AnalysisRequestReturnKeys.RETURN_VALUES, values);
				dbs.put(AnalysisRequestReturnKeys.DATABASE_SETTINGS, dbSettings);
				return dbs;
			case CLIENT_STATE_ANALYSIS:
				return alive.contains(client) ? granted(client) : denied("client is not logged in"); //$NON-NLS-1$
			case REQUEST_FINISHED:
			case REQUEST_CANCELLED:
				return denied(type + " is not a request: a request ends by finish"); //$NON-NLS-1$
			default:
				// an analysis: the licence of its type, or of the local analysis whose licence is verified
				Object analysis = type == AnalysisType.VERIFY_LICENSE_FOR_LOCAL_ANALYSIS
						? inputs.get(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS) : type;
				return Registry.getInstance().check(AnalysisType.class.getName() + '.' + analysis) ? granted(client)
						: denied(ServerUtils.NOT_LICENSED);
			}
		} catch (SQLException | IOException e) {
			EnumMap<AnalysisRequestReturnKeys, Object> error = answer(RequestStatus.STATUS_ERROR);
			error.put(AnalysisRequestReturnKeys.RETURN_KEY_ERROR_CODE, e.toString());
			return error;
		}
	}

	/** The answer to a client that opens, imports or creates a project. */
	private EnumMap<AnalysisRequestReturnKeys, Object> projectAnswer(Client client, String prjName)
			throws SQLException, IOException {
		EnumMap<AnalysisRequestReturnKeys, Object> answer = granted(client);
		answer.put(AnalysisRequestReturnKeys.RETURN_OWNER, owner(prjName));
		answer.put(AnalysisRequestReturnKeys.RETURN_HAS_UPDATE_RIGHT, Boolean.valueOf(clientId(client).equals(owner(prjName))));
		answer.put(AnalysisRequestReturnKeys.PROJECT_DB_SETTINGS, settings(prjName));
		answer.put(AnalysisRequestReturnKeys.DATABASE_SETTINGS, dbSettings);
		return answer;
	}

	private EnumMap<AnalysisRequestReturnKeys, Object> delete(Client client, String prjName, Map<?, ?> details)
			throws SQLException, IOException {
		if (!clientId(client).equals(owner(prjName))) {
			EnumMap<AnalysisRequestReturnKeys, Object> answer = denied("notOwner"); //$NON-NLS-1$
			answer.put(AnalysisRequestReturnKeys.RETURN_PROJECT_NAME, prjName);
			return answer;
		}
		File folder = new File(workspace, prjName);
		List<?> paths = details == null ? null : (List<?>) details.get("paths"); //$NON-NLS-1$
		if (paths != null && !paths.isEmpty()) {
			for (Object path : paths) {
				deleteTree(new File(folder, path.toString()));
			}
			return granted(client);
		}
		try (PreparedStatement st = db.prepareStatement("DELETE FROM MU_PROJECT WHERE NAME = ?")) { //$NON-NLS-1$
			st.setString(1, prjName);
			st.executeUpdate();
		}
		if (details == null || Boolean.TRUE.equals(details.get("deleteContents"))) { //$NON-NLS-1$
			deleteTree(folder);
		}
		notifyOthers(client, prjName, Client.NotificationType.PROJECT_WAS_DELETED, prjName);
		clients.get(client).remove(prjName);
		return granted(client);
	}

	private EnumMap<AnalysisRequestReturnKeys, Object> listProjects(Client client, String[] natures)
			throws SQLException, IOException {
		Map<String, String[]> projects = new HashMap<String, String[]>();
		for (String name : projectNames()) {
			List<String> found = new ArrayList<String>();
			File description = new File(new File(workspace, name), ".project"); //$NON-NLS-1$
			if (description.isFile()) {
				Matcher m = NATURE.matcher(new String(Files.readAllBytes(description.toPath()), StandardCharsets.UTF_8));
				while (m.find()) {
					found.add(m.group(1));
				}
			}
			boolean wanted = natures == null || natures.length == 0;
			for (int i = 0; !wanted && i < natures.length; i++) {
				wanted = found.contains(natures[i]);
			}
			if (wanted) {
				projects.put(name, found.toArray(new String[found.size()]));
			}
		}
		EnumMap<AnalysisRequestReturnKeys, Object> answer = granted(client);
		answer.put(AnalysisRequestReturnKeys.RETURN_VALUES, projects);
		return answer;
	}

	private void notifyOthers(Client from, String prjName, final Client.NotificationType type, final Object info) {
		String fromId = clientId(from);
		for (Map.Entry<Client, Set<String>> e : clients.entrySet()) {
			final Client client = e.getKey();
			if (!clientId(client).equals(fromId) && e.getValue().contains(prjName)) {
				new Thread("notify " + clientId(client)) { //$NON-NLS-1$
					@Override
					public void run() {
						try {
							client.notifyClient(type, info);
						} catch (RemoteException ex) {
							clients.remove(client);
						}
					}
				}.start();
			}
		}
	}

	@Override
	public EnumMap<AnalysisRequestReturnKeys, Object> finish(Client client, Integer requestID, boolean cancelled,
			EnumMap<AnalysisRequestKeys, Object> inputs) throws RemoteException {
		boolean own = requestID != null && requests.remove(requestID, clientId(client));
		return answer(own ? RequestStatus.STATUS_ACTIVE : RequestStatus.STATUS_DENIED);
	}

	@Override
	public void deleteLocal(Client client, String prjName) throws RemoteException {
		Set<String> prjs = clients.get(client);
		if (prjs != null) {
			prjs.remove(prjName);
		}
	}

	@Override
	public Properties getDatabaseSettings() throws RemoteException {
		return dbSettings;
	}

	@Override
	public Map<String, Object> getServerWorkspace(Client client) throws RemoteException {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put(ServerUtils.SERVER_WORKSPACE_KEY, workspace.getAbsolutePath());
		return info;
	}

	@Override
	public void clientAlive(Client client, Set<String> projects, Set<Object> objects) throws RemoteException {
		clients.put(client, new HashSet<String>(projects));
		alive.add(client);
	}

	private synchronized String owner(String prjName) throws SQLException {
		try (PreparedStatement st = db.prepareStatement("SELECT OWNER FROM MU_PROJECT WHERE NAME = ?")) { //$NON-NLS-1$
			st.setString(1, prjName);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private Properties settings(String prjName) throws SQLException, IOException {
		Properties props = new Properties();
		try (PreparedStatement st = db.prepareStatement("SELECT DB_SETTINGS FROM MU_PROJECT WHERE NAME = ?")) { //$NON-NLS-1$
			st.setString(1, prjName);
			try (ResultSet rs = st.executeQuery()) {
				if (rs.next() && rs.getString(1) != null) {
					props.load(new StringReader(rs.getString(1)));
				}
			}
		}
		return props;
	}

	private Collection<String> projectNames() throws SQLException {
		List<String> names = new ArrayList<String>();
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT NAME FROM MU_PROJECT")) { //$NON-NLS-1$
			while (rs.next()) {
				names.add(rs.getString(1));
			}
		}
		return names;
	}

	/** The settings as text; values that are not strings are kept as their text. */
	private static String write(Properties props) throws IOException {
		if (props == null) {
			return null;
		}
		Properties text = new Properties();
		for (Map.Entry<Object, Object> e : props.entrySet()) {
			text.setProperty(e.getKey().toString(), String.valueOf(e.getValue()));
		}
		StringWriter out = new StringWriter();
		text.store(out, null);
		return out.toString();
	}

	private static void deleteTree(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		Files.deleteIfExists(file.toPath());
	}

	/**
	 * Runs the server: <code>SharedProjectServer rmiPort dataFolder [dbPort]</code> (the database
	 * port defaults to rmiPort + 1).
	 */
	public static void main(String[] args) throws Exception {
		if (System.getProperty("java.rmi.server.hostname") == null) { //$NON-NLS-1$
			System.setProperty("java.rmi.server.hostname", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		int rmiPort = Integer.parseInt(args[0]);
		int dbPort = args.length > 2 ? Integer.parseInt(args[2]) : rmiPort + 1;
		new SharedProjectServer(rmiPort, dbPort, new File(args[1]));
		System.out.println("multi-user server on 127.0.0.1:" + rmiPort + ", database on 127.0.0.1:" + dbPort); //$NON-NLS-1$ //$NON-NLS-2$
		Thread.currentThread().join();
	}
}
