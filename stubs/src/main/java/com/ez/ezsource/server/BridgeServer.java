/*
 * Stand-in for the product's analysis/bridge server, the server end of the client in
 * com.ez.ezsource.connection. It keeps the project catalogue (table PUBLIC.EZSourceProjects) and
 * the project repositories (one schema each, laid out by repository.sql beside this class) in
 * an HSQLDB server running in SQL Server syntax mode, and publishes each project in a ZooKeeper
 * server started in-process, where the clients read the project (with the languages, database
 * types and map types of what its repository holds, published anew after each -load), take its
 * locks and receive the messages sent to its users.
 *
 * Start: java com.ez.ezsource.server.BridgeServer [-data DIR] [-host 127.0.0.1] [-zkPort 2181]
 *        [-dbPort 9001] [-project NAME[:ENVIRONMENT[:TYPE]] [-load FILE.sql]...]... [-searchPort PORT]
 * A project named is created when missing; each -load runs the SQL file, e.g. rows of the user's
 * own, in the repository of the project named before it, at every start.
 * -searchPort serves the search in the projects' files (SearchEndpoint) at http://HOST:PORT/search and
 * the query results of the projects (QueryResultEndpoint) at http://HOST:PORT/queryResult.
 * -message PROJECT:TEXT starts no server: it sends TEXT to the users of PROJECT on the server
 * running at -host and -zkPort, then ends.
 * The clients find it with bridgeService.serverHost=<host> and bridgeService.serverPort=<zkPort>.
 */
package com.ez.ezsource.server;

import com.ez.ezsource.connection.ServerType;
import com.ez.ezsource.connection.zkbridge.ZkBridge;
import com.ez.mainframe.model.ProgramType;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.hsqldb.server.Server;
import org.json.JSONObject;

public class BridgeServer {

	/** The repository version this server writes into the Version table of a new project. */
	public static final String DB_VERSION = "8.7.120.7";
	/** The name of the HSQLDB database (and catalogue) holding the projects. */
	public static final String DATABASE = "EZSOURCE";
	/** HSQLDB's list of the classes whose methods may be routines. */
	private static final String METHOD_CLASSES = "hsqldb.method_class_names";
	/** The database types of a project: each name, then the repository tables holding its rows. */
	private static final String[][] DB_TYPES = { { "RELATIONAL", "SqlTables" }, { "DATACOM", "DatacomTables" },
			{ "IDMS", "IdmsSubschemaRecords", "IdmsSubschemaSets" }, { "IMS/DB", "IMSDBInfo" },
			{ "ADABAS", "AdabasDatabases", "AdabasFiles", "AdabasView" } };
	/** The map types of a project: each name, then the repository tables holding its rows. */
	private static final String[][] MAP_TYPES = { { "BMS", "Bms" }, { "MFS", "IMSMaps" }, { "NATURAL", "NaturalMaps" } };

	private final File dataDir;
	private final String host;
	private int zkPort;
	private int dbPort;
	private ZooKeeperServer zks;
	private ServerCnxnFactory cnxn;
	private Server hsql;
	private ZooKeeper zk;
	private Connection db;

	/**
	 * @param zkPort 0 for any free port
	 * @param dbPort 0 for any free port
	 */
	public BridgeServer(File dataDir, String host, int zkPort, int dbPort) {
		this.dataDir = dataDir;
		this.host = host;
		this.zkPort = zkPort;
		this.dbPort = dbPort;
	}

	public synchronized void start() throws Exception {
		File zkDir = new File(dataDir, "zk");
		zks = new ZooKeeperServer(zkDir, zkDir, 2000);
		cnxn = ServerCnxnFactory.createFactory(new InetSocketAddress(host, zkPort), 100);
		cnxn.startup(zks);
		zkPort = cnxn.getLocalPort();

		if (dbPort == 0) {
			try (ServerSocket s = new ServerSocket(0)) {
				dbPort = s.getLocalPort();
			}
		}
		// the stored procedures of the repositories are Java routines of this class
		String routines = System.getProperty(METHOD_CLASSES);
		String ours = RepositoryRoutines.class.getName() + ".*";
		if (routines == null || !routines.contains(ours)) {
			System.setProperty(METHOD_CLASSES, routines == null ? ours : routines + ";" + ours);
		}
		hsql = new Server();
		hsql.setLogWriter(null);
		hsql.setErrWriter(null);
		hsql.setAddress(host);
		hsql.setPort(dbPort);
		hsql.setDatabaseName(0, DATABASE);
		hsql.setDatabasePath(0, "file:" + new File(dataDir, "db/ezsource").getAbsolutePath() + ";sql.syntax_mss=true");
		hsql.setSilent(true);
		hsql.setNoSystemExit(true);
		hsql.start();
		db = DriverManager.getConnection(jdbcUrl(), "SA", "");
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("select CATALOG_NAME from INFORMATION_SCHEMA.INFORMATION_SCHEMA_CATALOG_NAME")) {
			rs.next();
			if (!DATABASE.equals(rs.getString(1))) {
				st.execute("ALTER CATALOG " + rs.getString(1) + " RENAME TO " + DATABASE);
			}
			st.execute("create table if not exists PUBLIC.EZSourceProjects (Name varchar(200) primary key, "
					+ "Environment varchar(50), ProjectType int, Users varchar(2000))");
			// the projects' ids on the server, which a catalogue of an older stand-in lacks
			try (ResultSet id = db.getMetaData().getColumns(null, "PUBLIC", "EZSOURCEPROJECTS", "ID")) {
				if (!id.next()) {
					st.execute("alter table PUBLIC.EZSourceProjects add column ID int generated by default as identity (start with 1)");
				}
			}
		}

		CountDownLatch connected = new CountDownLatch(1);
		zk = new ZooKeeper(host + ":" + zkPort, 30000, e -> {
			if (e.getState() == Watcher.Event.KeeperState.SyncConnected) {
				connected.countDown();
			}
		});
		if (!connected.await(30, TimeUnit.SECONDS)) {
			throw new IllegalStateException("cannot reach the ZooKeeper at " + host + ":" + zkPort);
		}
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("select Name, Environment, Users, ProjectType from PUBLIC.EZSourceProjects")) {
			while (rs.next()) {
				if (!laidOut(rs.getString(1))) {
					// a repository of an older stand-in, which held the Version and ProjectType only
					layOut(rs.getString(1), rs.getInt(4));
				}
				publish(rs.getString(1), rs.getString(2), rs.getString(3));
			}
		}
	}

	private boolean laidOut(String project) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(
				"select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = ? and TABLE_NAME = 'PROGRAMS'")) {
			ps.setString(1, schema(project));
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		}
	}

	private String jdbcUrl() {
		return "jdbc:hsqldb:hsql://" + host + ":" + dbPort + "/" + DATABASE;
	}

	/**
	 * @return the properties with which a client finds this server
	 */
	public Properties getConnectionProperties() {
		Properties p = new Properties();
		p.setProperty("bridgeService.serverHost", host);
		p.setProperty("bridgeService.serverPort", String.valueOf(zkPort));
		return p;
	}

	public int getZkPort() {
		return zkPort;
	}

	public int getDbPort() {
		return dbPort;
	}

	/**
	 * Serves the search in the projects' files (SearchEndpoint) at http://host:port/search and the
	 * query results (QueryResultEndpoint) at http://host:port/queryResult.
	 * 
	 * @param port 0 for any free port
	 */
	public HttpServer serveHttp(int port) throws IOException {
		HttpServer http = SearchEndpoint.start(new File(dataDir, "projects"), host, port);
		http.createContext("/queryResult", new QueryResultEndpoint(jdbcUrl()));
		return http;
	}

	/**
	 * Creates the project's repository (schema NAME laid out by repository.sql, with the Version
	 * and ProjectType rows), enters it in the catalogue and publishes it.
	 * 
	 * @param projectType the ProjectType flags of the repository
	 * @param users the users allowed to open the project; none: everybody
	 */
	public synchronized void createProject(String name, String environment, int projectType, String... users)
			throws SQLException, IOException, KeeperException, InterruptedException {
		String userList = users.length == 0 ? null : String.join(",", users);
		layOut(name, projectType);
		try (PreparedStatement ps = db.prepareStatement("insert into PUBLIC.EZSourceProjects (Name, Environment, ProjectType, Users) values (?, ?, ?, ?)")) {
			ps.setString(1, name);
			ps.setString(2, environment);
			ps.setInt(3, projectType);
			ps.setString(4, userList);
			ps.executeUpdate();
		}
		publish(name, environment, userList);
	}

	/** Makes the project's schema anew, laid out by repository.sql, with its Version and ProjectType. */
	private void layOut(String name, int projectType) throws SQLException, IOException {
		String schema = schema(name);
		try (Statement st = db.createStatement()) {
			st.execute("DROP SCHEMA \"" + schema + "\" IF EXISTS CASCADE");
			st.execute("CREATE SCHEMA \"" + schema + "\"");
		}
		try (Reader layout = new InputStreamReader(BridgeServer.class.getResourceAsStream("repository.sql"),
				StandardCharsets.UTF_8)) {
			run(name, layout);
		}
		try (PreparedStatement ps = db.prepareStatement("insert into \"" + schema + "\".Version values (?)")) {
			ps.setString(1, DB_VERSION);
			ps.executeUpdate();
		}
		try (PreparedStatement ps = db.prepareStatement("insert into \"" + schema + "\".ProjectType values (?)")) {
			ps.setInt(1, projectType);
			ps.executeUpdate();
		}
	}

	/**
	 * Runs the SQL statements of the file in the project's repository, e.g. rows of the user's own;
	 * statements end with a semicolon, lines starting with -- are left out. The project is published
	 * anew, with the languages and types of what its repository now holds.
	 */
	public void load(String project, File sql) throws SQLException, IOException, KeeperException, InterruptedException {
		try (Reader in = Files.newBufferedReader(sql.toPath(), StandardCharsets.UTF_8)) {
			run(project, in);
		}
		try (PreparedStatement ps = db.prepareStatement("select Environment, Users from PUBLIC.EZSourceProjects where Name = ?")) {
			ps.setString(1, project);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					publish(project, rs.getString(1), rs.getString(2));
				}
			}
		}
	}

	private void run(String project, Reader script) throws SQLException, IOException {
		StringBuilder text = new StringBuilder();
		for (String line : new BufferedReader(script).lines().toArray(String[]::new)) {
			if (!line.trim().startsWith("--")) {
				text.append(line).append('\n');
			}
		}
		try (Connection c = DriverManager.getConnection(jdbcUrl(), "SA", ""); Statement st = c.createStatement()) {
			st.execute("SET SCHEMA \"" + schema(project) + "\"");
			int start = 0;
			boolean quoted = false;
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (ch == '\'') {
					quoted = !quoted;
				} else if (ch == ';' && !quoted) {
					String sql = text.substring(start, i).trim();
					start = i + 1;
					try {
						if (!sql.isEmpty()) {
							st.execute(sql);
						}
					} catch (SQLException e) {
						throw new SQLException(e.getMessage() + " in: " + sql, e);
					}
				}
			}
		}
	}

	static String schema(String name) {
		return name.toUpperCase();
	}

	/**
	 * @return the names of the kinds whose tables (in the project's repository) hold rows
	 */
	private List<String> held(String project, String[][] kinds) throws SQLException {
		List<String> names = new ArrayList<>();
		try (Statement st = db.createStatement()) {
			for (String[] kind : kinds) {
				for (int i = 1; i < kind.length && !names.contains(kind[0]); i++) {
					try (ResultSet rs = st.executeQuery("select count(*) from \"" + schema(project) + "\"." + kind[i])) {
						if (rs.next() && rs.getInt(1) > 0) {
							names.add(kind[0]);
						}
					}
				}
			}
		}
		return names;
	}

	/**
	 * @return the names of the program types of the project's programs
	 */
	private List<String> languages(String project) throws SQLException {
		Set<Integer> present = new HashSet<>();
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("select distinct ProgramTypeID from \"" + schema(project) + "\".Programs")) {
			while (rs.next()) {
				present.add(rs.getInt(1));
			}
		}
		List<String> names = new ArrayList<>();
		for (ProgramType type : ProgramType.values()) {
			if (present.contains(type.getProgramTypeId())) {
				names.add(type.name());
			}
		}
		return names;
	}

	private void publish(String name, String environment, String users) throws KeeperException, InterruptedException, SQLException {
		File location = new File(dataDir, "projects/" + name);
		location.mkdirs();
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("projectName", name);
		info.put("projectLocation", location.getAbsolutePath());
		info.put("dbEngine", ServerType.SqlServer.getValue());
		info.put("environment", environment);
		info.put("isUCMDB", false);
		info.put("serverType", "HSQL");
		info.put("host", host);
		info.put("port", String.valueOf(dbPort));
		info.put("database", DATABASE);
		info.put("schema", schema(name));
		info.put("user", "SA");
		info.put("password", "");
		info.put("onMainframe", true);
		info.put("languages", languages(name));
		info.put("dbTypes", held(name, DB_TYPES));
		info.put("mapTypes", held(name, MAP_TYPES));
		if (users != null) {
			info.put("users", Arrays.asList(users.split(",")));
		}
		String path = ZkBridge.PROJECTS + "/" + name;
		byte[] data = new JSONObject(info).toString().getBytes(StandardCharsets.UTF_8);
		create(path, data);
		zk.setData(path, data, -1);
		create(path + "/" + ZkBridge.LOCKS, new byte[0]);
		create(path + "/" + ZkBridge.MESSAGES, new byte[0]);
	}

	/** Creates the node and its missing parents; an existing node is left as it is. */
	private void create(String path, byte[] data) throws KeeperException, InterruptedException {
		int slash = path.lastIndexOf('/');
		if (slash > 0 && zk.exists(path.substring(0, slash), false) == null) {
			create(path.substring(0, slash), new byte[0]);
		}
		try {
			zk.create(path, data, ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
		} catch (KeeperException.NodeExistsException e) {
			// already published
		}
	}

	/**
	 * Sends a message to the users of the project, e.g. "user X initiated a build process on the
	 * project".
	 */
	public void sendMessage(String project, String message) throws KeeperException, InterruptedException {
		zk.create(ZkBridge.PROJECTS + "/" + project + "/" + ZkBridge.MESSAGES + "/msg-",
				message.getBytes(StandardCharsets.UTF_8), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT_SEQUENTIAL);
	}

	public synchronized void stop() {
		try {
			if (zk != null) {
				zk.close();
			}
			if (db != null) {
				db.createStatement().execute("SHUTDOWN");
				db.close();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (SQLException e) {
			// the database goes down with the server below
		} finally {
			if (hsql != null) {
				hsql.stop();
			}
			if (cnxn != null) {
				cnxn.shutdown();
			}
			if (zks != null) {
				zks.shutdown();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		File data = new File("bridge-data");
		String host = "127.0.0.1";
		int zkPort = 2181;
		int dbPort = 9001;
		java.util.List<String[]> projects = new java.util.ArrayList<>();
		// project name -> the SQL files to run in it
		Map<String, java.util.List<File>> loads = new LinkedHashMap<>();
		int searchPort = -1;
		String message = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "-data":
				data = new File(args[i + 1]);
				break;
			case "-host":
				host = args[i + 1];
				break;
			case "-zkPort":
				zkPort = Integer.parseInt(args[i + 1]);
				break;
			case "-dbPort":
				dbPort = Integer.parseInt(args[i + 1]);
				break;
			case "-project":
				projects.add(args[i + 1].split(":"));
				break;
			case "-load":
				if (projects.isEmpty()) {
					throw new IllegalArgumentException("-load names no -project before it");
				}
				loads.computeIfAbsent(projects.get(projects.size() - 1)[0], p -> new java.util.ArrayList<>())
						.add(new File(args[i + 1]));
				break;
			case "-searchPort":
				searchPort = Integer.parseInt(args[i + 1]);
				break;
			case "-message":
				message = args[i + 1];
				break;
			default:
				throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		BridgeServer server = new BridgeServer(data, host, zkPort, dbPort);
		if (message != null) {
			String[] to = message.split(":", 2);
			server.zk = new ZooKeeper(host + ":" + zkPort, 30000, e -> {
			});
			server.sendMessage(to[0], to[1]);
			server.zk.close();
			System.out.println("bridge server: message sent to the users of " + to[0]);
			return;
		}
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		if (searchPort >= 0) {
			server.serveHttp(searchPort);
		}
		for (String[] p : projects) {
			if (server.zk.exists(ZkBridge.PROJECTS + "/" + p[0], false) == null) {
				server.createProject(p[0], p.length > 1 ? p[1] : "MVS", p.length > 2 ? Integer.parseInt(p[2]) : 2);
			}
		}
		for (Map.Entry<String, java.util.List<File>> load : loads.entrySet()) {
			for (File f : load.getValue()) {
				server.load(load.getKey(), f);
				System.out.println("bridge server: " + f + " loaded into " + load.getKey());
			}
		}
		System.out.println("bridge server: " + server.getConnectionProperties() + ", HSQLDB at " + server.jdbcUrl());
		Thread.currentThread().join();
	}
}
