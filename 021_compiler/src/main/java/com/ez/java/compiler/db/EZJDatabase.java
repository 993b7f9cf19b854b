/*
 * Abstract base for a JDBC-backed data source. Subclasses supply raw connections through
 * getNewConnection and implement the open, close and isOpen methods of EZJDataSource. Each
 * DBConnection wraps one such connection, caching prepared statements by statement id and wrapping
 * each one in an EZPrepareStatement. getDBConnection hands out the open connection on top of a
 * stack and leaves it there, so callers share it; a new one is created only when none is open.
 * Static counters, shared by all instances, tally connections created, statement requests and
 * milliseconds spent preparing.
 */
package com.ez.java.compiler.db;

import com.ez.java.compiler.core.EZJDataSource;
import com.ez.java.compiler.core.EZJException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EZJDatabase  implements EZJDataSource {

	public enum DBProperties {
		/**
		 * Maps each setting to its property key; get returns null when the key is absent.
		 */
		DRIVER("jdbcdriver"), URL("url"), DBNAME("dbname"), USER("user"), DBSERVERTYPE("dbServer"), PASSWORD("password");
        String value;
		DBProperties(String value) {
			this.value = value;
		}
		public String get(Properties properties){
			return properties.getProperty(value);
		}
	};
	private static final Logger L = LoggerFactory.getLogger(EZJDatabase.class);
	
	IPreferencesService service;
	/**
	 * Not assigned in this class; statement preparation compares it with HSQL, ignoring case.
	 */
	protected String dbServer;
	
	public class DBConnection {
		
		public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n" + "5737-B16\n"
				+ "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
				+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
				+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

		private Map<Integer, PreparedStatement> prepareds = new HashMap<Integer, PreparedStatement>();
		private Connection connection;
		private EZJDatabase database;

		/**
		 * Opens through the enclosing database's getNewConnection, so an EZJException there means
		 * no DBConnection is built.
		 */
		private DBConnection() throws EZJException {
            connection = getNewConnection();
		}
	
		/**
		 * Return true if connection is closed, false if not.
		 * 
		 * @return a <code>boolean</code> value
		 * @exception SQLException
		 *                if an error occurs
		 */
		private boolean isClosed() throws SQLException {
			return connection.isClosed();
		}

		/**
		 * Release the connection <br>
		 */
		public void release() throws SQLException {
			// Cached statements are closed and forgotten before the connection itself is closed.
			for (PreparedStatement statement : prepareds.values()) {
				statement.close();
			}
			prepareds.clear();
			connection.close();
		}

		public void setEZDatabase(EZJDatabase db) {
            database = db;
		}

		public EZJDatabase getEZJDatabase() {
			return database;
		}

		public PreparedStatement getPreparedStmt(SqlStatement statement) {

			// Cache hits skip preparation but still count toward countPrep and addMilis.
			PreparedStatement prepared = prepareds.get(statement.getId());
			long t1 = System.currentTimeMillis();
			countPrep += 1;
			if (prepared == null) {
				try {
					String sqlStr = statement.getSql();
                    if (dbServer == null)
                    	L.error("db Server is null");
                    // HSQL gets a plain prepare; other servers also pass the statement's
                    // generated-key setting.
                    if (dbServer.equalsIgnoreCase("HSQL")) {
						prepared = connection.prepareStatement(sqlStr);
						EZPrepareStatement ezStmt = new EZPrepareStatement(prepared, this, sqlStr);
						prepared = ezStmt;
					} else {
						prepared = connection.prepareStatement(sqlStr, statement.getGeneratekey());
						EZPrepareStatement ezStmt = new EZPrepareStatement(prepared, this, sqlStr);
						prepared = ezStmt;
					}
				} catch (SQLException e) {
					L.error("getPreparedStmt(): "+statement.getSql(),e);
					// A failed prepare is logged and not cached, so the next call with the same id
					// tries again.
					prepared = null;
				}
				if (prepared != null) {
					prepareds.put(statement.getId(), prepared);
				}
			}
			long t2 = System.currentTimeMillis() - t1;
			addMilis += t2;
			return prepared;
		}

		public PreparedStatement getPreparedStmt(String statement) {
			// Statements from this overload are not cached, so each call prepares a new one and
			// release does not close them.
			long t1 = System.currentTimeMillis();
			countPrep += 1;
			PreparedStatement prepared = null;
			try {
				String sqlStr = statement;
                if (dbServer == null)
                	L.error("db Server is null");
                if (dbServer.equalsIgnoreCase("HSQL")) {
					prepared = connection.prepareStatement(sqlStr);
					EZPrepareStatement ezStmt = new EZPrepareStatement(prepared, this, sqlStr);
					prepared = ezStmt;
				} else {
					prepared = connection.prepareStatement(sqlStr);
					EZPrepareStatement ezStmt = new EZPrepareStatement(prepared, this, sqlStr);
					prepared = ezStmt;
				}
			} catch (SQLException e) {
				L.error("getPreparedStmt(): "+statement,e);
			}

			long t2 = System.currentTimeMillis() - t1;
			addMilis += t2;
			return prepared;

		}

		public Connection getConn() {
			return connection;
		}

	}

	/**
	 * The newest connection is on top; getDBConnection reads from the top and discards closed
	 * entries.
	 */
	protected Stack<DBConnection> connectionPool = new Stack<DBConnection>();

	protected EZJDatabase() {
		
	}

	protected abstract Connection getNewConnection() throws EZJException;
	
	
	
	/**
	 * count rises in getDBConnection for each DBConnection created; countPrep and addMilis rise in
	 * getPreparedStmt.
	 */
	public static int count = 0;

	public static long countPrep = 0;

	public static long addMilis = 0;

	/**
	 * Returns a valid dbConnection.
	 * 
	 * @return a <code>DBConnection</code> value
	 */
	public DBConnection getDBConnection() throws EZJException{
		
		DBConnection connection = null;
		// Example: an open connection on top is returned and stays on the stack. If only closed
		// ones remain, each is popped, then a new one is pushed and count rises by one.
		while (!connectionPool.isEmpty() && connection == null) {
			connection = connectionPool.peek();
			try {
				if (connection.isClosed()) {
					// drop the closed connection so the next one is checked
					connectionPool.pop();
					connection = null;
				}
			} catch (SQLException e) {
				// A connection whose state cannot be read is discarded like a closed one.
				connectionPool.pop();
				connection = null;
			}
		}
		if (connection == null) {
			connection = new DBConnection();
			connection.setEZDatabase(this);
			connectionPool.push(connection);
			count++;
		}
		return connection;
	}

	/**
	 * Returns the dbConnection to the pool.
	 * 
	 * @param connection
	 *            a <code>DBConnection</code> value
	 */
	public void freeDBConnection(DBConnection connection) {
		// A connection that getDBConnection left on the stack is not pushed a second time.
		if (!connectionPool.contains(connection))
			connectionPool.push(connection);
	}

	public String getDBServerType() {
		return dbServer;
	}

	
}
