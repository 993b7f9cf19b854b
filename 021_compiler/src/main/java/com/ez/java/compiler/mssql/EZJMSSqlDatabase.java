/*
 * Holds the connection settings for one database and opens it either from a Properties object or
 * from a DatabaseSettings that must be a RepositorySettings. Both open methods load and register
 * the driver class named in the settings, read URL, user and password, and reject any that are
 * null. They then take one pooled connection and hand it back before setting isOpen.
 * getNewConnection builds each later connection from the stored fields, and close drains the
 * inherited connectionPool.
 */
package com.ez.java.compiler.mssql;

import com.ez.compiler.manager.DatabaseSettings;
import com.ez.java.compiler.compiler.manager.RepositorySettings;
import com.ez.java.compiler.core.EZJException;
import com.ez.java.compiler.db.EZJDatabase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class EZJMSSqlDatabase extends EZJDatabase {
	static public final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + "5737-B16\n" //$NON-NLS-1$
			+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private String name = ""; //$NON-NLS-1$
	/**
	 * url, user and password stay null until an open method sets them, and getNewConnection reads
	 * all three, so it needs a prior open.
	 */
	private String url = null;
	private String user = null;
	private String password = null;

	private boolean isOpen = false;
	private DatabaseSettings settings = null;

	@Override
	protected Connection getNewConnection() throws EZJException {
		Connection con = null;
		try {
			con = DriverManager.getConnection(url + "/" + name, user, password); //$NON-NLS-1$
			con.setCatalog(name);
		} catch (SQLException e) {
			// con is non-null here only when setCatalog failed, so the opened connection is closed
			// before the error is wrapped; a failure while closing is dropped.
			if (con != null) {
				try {
					con.close();
				} catch (SQLException closeEx) {
					// The original failure is the one reported.
				}
			}
			throw new EZJException(e.getMessage(), e);
		}
		return con;
	}

	//
	// EZJMSSqlDatabase(String)
	//
	public EZJMSSqlDatabase(String name) {
		this.name = name;
	}

	//
	// getName
	//
	public String getName() {
		return name;
	}

	//
	// isOpen
	//
	public boolean isOpen() {
		return isOpen;
	}

	//
	// open(Properties)
	//
	public void open(Properties dbProps) throws EZJException {
		Driver driver;
		String driverName = EZJDatabase.DBProperties.DRIVER.get(dbProps);
		try {
			driver = (Driver) Class.forName(driverName).newInstance();
			DriverManager.registerDriver(driver);
		} catch (ClassNotFoundException ex) {
			throw new EZJException("Driver " + driverName + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Throwable ex) {
			throw new EZJException(ex);
		}

		url = EZJDatabase.DBProperties.URL.get(dbProps);
		if (url == null)
			throw new EZJException("URL not specified for " + name + "Database"); //$NON-NLS-1$ //$NON-NLS-2$

		user = EZJDatabase.DBProperties.USER.get(dbProps);
		if (user == null)
			throw new EZJException("Username not specified for " + name + " Database"); //$NON-NLS-1$ //$NON-NLS-2$

		password = EZJDatabase.DBProperties.PASSWORD.get(dbProps);
		if (password == null)
			throw new EZJException("Password not specified for " + name + " Database"); //$NON-NLS-1$ //$NON-NLS-2$

		// isOpen becomes true only if getting and returning one connection succeeds; an exception
		// from either call leaves it false.
		freeDBConnection(getDBConnection());

		isOpen = true;
	}

	//
	// close
	//
	public void close() throws EZJException {
		// The first release failure stops the loop and throws with only its message, leaving later
		// connections in the pool and isOpen unchanged.
		while (!connectionPool.isEmpty()) {
			DBConnection dbConn = connectionPool.pop();
			try {
				dbConn.release();
			} catch (SQLException ex) {
				throw new EZJException(ex.getMessage());
			}
		}
		isOpen = false;
	}

	//
	// open(DatabaseSettings)
	//
	public void open(DatabaseSettings dbSettings) throws EZJException {
		// A settings object that is not a RepositorySettings fails here with ClassCastException,
		// before anything is stored.
		RepositorySettings rs = (RepositorySettings) dbSettings;
		settings = dbSettings;
		Driver driver;
		String driverName = rs.getDriver();
		try {
			driver = (Driver) Class.forName(driverName).newInstance();
			DriverManager.registerDriver(driver);
		} catch (ClassNotFoundException ex) {
			throw new EZJException("Driver " + driverName + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Throwable ex) {
			throw new EZJException(ex);
		}
		// Replaces the name given to the constructor, so after this open both the URL and the
		// catalog use the settings' database name.
		name = rs.getDBName();
		if (name == null)
			throw new EZJException("DB name not specified for Database"); //$NON-NLS-1$
		url = dbSettings.getJDBCConnectionString();
		if (url == null)
			throw new EZJException("URL not specified for " + name + "Database"); //$NON-NLS-1$ //$NON-NLS-2$

		user = dbSettings.getUser();
		if (user == null)
			throw new EZJException("Username not specified for " + name + " Database"); //$NON-NLS-1$ //$NON-NLS-2$

		password = dbSettings.getPass();
		if (password == null)
			throw new EZJException("Password not specified for " + name + " Database"); //$NON-NLS-1$ //$NON-NLS-2$

		dbServer = rs.getDBServerType();

		freeDBConnection(getDBConnection());

		isOpen = true;
	}


	/**
	 * Returns null unless open(DatabaseSettings) has been called, since only that method assigns
	 * settings.
	 */
	public RepositorySettings getRepositorySettings() {
		return (RepositorySettings) settings;
	}
}
