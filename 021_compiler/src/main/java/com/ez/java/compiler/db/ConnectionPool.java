/*
 * Process-wide singleton pool of JDBC connections. The first getInstance call reads properties
 * from a file named by setPropertiesFileName, or from built-in defaults. It then registers the
 * driver class named there and opens one default connection plus start_conn_no pooled ones.
 * getConnection takes a pooled connection or opens a new one, releaseConnection returns it, and
 * shutDown closes them all and drops the singleton. conNo counts connections managed by the pool
 * and excludes the default connection.
 */
package com.ez.java.compiler.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionPool {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n" + "5737-B16\n"
			+ "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static Logger log = LoggerFactory.getLogger(ConnectionPool.class);

	// properties keys
	public static String URL = "url";
	/**
	 * Keys read from the properties; start_conn_no defaults to 2 when absent.
	 */
	public static String DRIVER = "jdbcdriver";
	public static String STARTCNO = "start_conn_no";
	public static String MAXCONN = "maxconn";
	public static String USER = "user";
	public static String PASS = "pass";
	public static String SCHEMA = "schema";

	// the singleton
	private static ConnectionPool instance = null;
	private static String propFile = null;

	// the connection propeties
	private Properties connProp = new Properties();
	// the connections list
	private List<Connection> conList = new ArrayList<>();
	// the connection database properties
	private String url = null;
	private String user = null;
	private String pass = null;

	/**
	 * Kept apart from conList and not counted in conNo; getDefaultCon replaces it when it is
	 * closed.
	 */
	private Connection defCon = null;

	// the number of allocated connection
	private int conNo = 0;

	private ConnectionPool() {
		if (propFile == null)
			loadProperties();
		else
			loadProperties(propFile);
		// These fallbacks apply only when a loaded file lacks the key, because the built-in
		// defaults already set url, user and pass.
		url = connProp.getProperty(URL, "jdbc:microsoft:sqlserver://dbhost.example:1433");
		user = connProp.getProperty(USER, "ezjava_admin");
		pass = connProp.getProperty(PASS, "<password>");
		if (log.isDebugEnabled()) {
			log.debug(url);
			log.debug(user);

		}
		registerDriver();
		initConnections();
	}

	private void registerDriver() {
		try {
			// The driver class is loaded reflectively; any failure, such as the class missing from
			// the classpath, surfaces as a RuntimeException from the constructor.
			Driver driver = (Driver) Class
					.forName(connProp.getProperty(DRIVER, "com.microsoft.jdbc.sqlserver.SQLServerDriver"))
					.newInstance();
			log.debug(driver.getClass().getName());
			DriverManager.registerDriver(driver);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void deregisterDriver() {
		try {
			Driver driver = (Driver) Class
					.forName(connProp.getProperty(DRIVER, "com.microsoft.jdbc.sqlserver.SQLServerDriver"))
					.newInstance();
			DriverManager.deregisterDriver(driver);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void initConnections() {
		boolean opened = false;
		try {
			this.defCon = makeConnection();
			log.debug("default connection");
			// Example: with start_conn_no absent, two pooled connections are opened and conNo
			// becomes 2. A non-numeric value throws NumberFormatException, which becomes a
			// RuntimeException.
			final int startCno = Integer.parseInt(connProp.getProperty(STARTCNO, "2"));
			for (int i = 0; i < startCno; i++) {
				conList.add(makeConnection());
			}
			conNo = startCno;
			opened = true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				// On failure, any default or pooled connection already opened is closed before the
				// exception leaves the constructor.
				if (!opened && this.defCon != null && !this.defCon.isClosed())
					this.defCon.close();
				for (Connection con : this.conList) {
					if (!opened && con != null && !con.isClosed()) {
						con.close();
					}
				}
				deregisterDriver();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static ConnectionPool getInstance() {
		// A constructor failure leaves instance null, so the next call tries again.
		if (instance == null) {
			instance = new ConnectionPool();
		}
		return instance;
	}

	private Connection getCon() throws SQLException {
		// return new connection from the pool if it does exist
		// try to generate a new one if it is below the max
		log.debug("getCon()");
		Connection con = null;
		// Pooled connections are taken from the front. A null or closed one is dropped and conNo
		// is lowered, then the next one is tried recursively.
		if (conList.size() > 0) {
			// get from pool
			con = conList.remove(0);
			if (con == null || con.isClosed()) {
				// recurse
				conNo--;
				con = getCon();
			}
		} else if (conNo < 512) {
			// new connection
			con = makeConnection();
			conNo++;
		}
		// Null comes back only when the list is empty and conNo has reached 512. Example: after
		// startup with conNo 2, two calls empty the list, and a third opens a new connection,
		// making conNo 3.
		return con;
	}

	private void release(Connection con) throws SQLException {
		// adds connection to pool
		if (con != null) {
			// A closed connection is not pooled, and lowering conNo frees its slot under the 512
			// limit.
			if (!con.isClosed())
				conList.add(con);
			else
				conNo--;
		}
	}

	public static Connection getDefaultCon() throws SQLException {
		Connection def = getInstance().defCon;
		// The replacement is taken through getConnection, so it stays counted in conNo while
		// serving as the default.
		if (def.isClosed()) {
			log.debug("the connection is closed");
			getInstance().defCon = getConnection();
			def = getInstance().defCon;
		}
		return def;
	}

	public static Connection getConnection() throws SQLException {
		return getInstance().getCon();
	}

	public static void releaseConnection(Connection con) throws SQLException {
		getInstance().release(con);
	}

	private Connection makeConnection() throws SQLException {
		Connection con = DriverManager.getConnection(url, user, pass);
		// A connection whose metadata reports no table types is treated as bad; it is closed and
		// replaced by a recursive retry.
		ResultSet rs = con.getMetaData().getTableTypes();
		boolean bad = !rs.next();
		rs.close();
		if (bad) {
			// we have a bad one!
			// get a new one
			log.debug("got a bad connection");
			con.close();
			con = makeConnection();
		}

		// set to use our default db (the driver sends USE on SQL Server; HSQLDB knows no USE)
		con.setCatalog(connProp.getProperty(SCHEMA, "ezjresp"));
		log.info("make connection + " + connProp.getProperty(SCHEMA, "ezjresp"));
		return con;
	}

	/**
	 * load the default properties
	 */
	private void loadProperties() {
		// No schema key is set here, so makeConnection uses the ezjresp catalog.
		connProp.put(DRIVER, "net.sourceforge.jtds.jdbc.Driver");
		connProp.put(URL, "jdbc:jtds:sqlserver://dbserver.example");
		connProp.put(STARTCNO, "2");
		connProp.put(MAXCONN, "3");
		connProp.put(USER, "ezadmin");
		connProp.put(PASS, "<password>");

	}

	/**
	 * A name without a leading '/' is resolved against the working directory. An
	 * empty name throws StringIndexOutOfBoundsException. An IOException is printed and rethrown
	 * as a RuntimeException, so the pool is not built.
	 */
	private void loadProperties(String propFile) {
		InputStream is = null;
		log.info(propFile);
		if (propFile.charAt(0) != '/') {
			propFile = new File(propFile).getAbsolutePath();
		}
		try {
			is = new FileInputStream(propFile);
			if (is == null) {
				log.error("property file not found.");
				System.exit(1);
			}
			connProp.load(is);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * method used to set the name of properties file
	 */
	public static void setPropertiesFileName(String propFile) {
		// Takes effect only if set before the first getInstance call, or after shutDown, because
		// the constructor reads it once.
		ConnectionPool.propFile = propFile;
	}

	private static void printUsage() {
		// used for property files info
		log.info("usage");
	}

	/**
	 * closes the pooled connections when the pool is collected
	 */
	@Override
	public void finalize() throws Exception {
		close();
	}

	private void close() throws SQLException {
		// Connections are closed, but conList and conNo are left as they are.
		defCon.close();
		for (Connection con : conList) {
			if (con != null && !con.isClosed()) {
				con.close();
			}
		}
	}

	public static void shutDown() throws SQLException {
		if (instance != null) {
			instance.close();
			// Clearing the singleton makes the next getInstance build a new pool, rereading the
			// properties file name.
			instance = null;
		}
	}

	public static String info() {
		// Creates the pool if needed. Output such as ConnectionPool [3, 0] shows conNo, then the
		// number of idle pooled connections.
		return getInstance().toString();
	}

	@Override
	public String toString() {
		return "ConnectionPool [" + conNo + ", " + conList.size() + "]";
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 1) {
			ConnectionPool.setPropertiesFileName(args[0]);
		}
		log.info(info());
		Connection con1 = getConnection();
		log.info(info());

		Connection con2 = getConnection();
		log.info(info());

		Connection con3 = getConnection();
		log.info(info());

		Connection con4 = getConnection();
		log.info(info());

		Connection con5 = getConnection();
		log.info(info());

		Connection con6 = getConnection();
		if (con6 == null)
			log.info("no more connections available");
		releaseConnection(con5);
		log.info(info());

		con6 = getConnection();
		if (con6 == null)
			log.info("no more connections available");
		log.info(info());

		shutDown();
	}

}
