/*
 * Holds the eight connection settings of one project database, fixed at construction. toString
 * shows where the database is and who logs in, without the password.
 */
package com.ez.ezdao.api;

/**
 * Where a project database lives and how to log in. The server type (e.g. "HSQL") picks the
 * DataSourceFactory in ConnectionRegistry.
 */
public class DatabaseInfo
{
	private final String serverType;
	private final String host;
	/**
	 * The port is kept as the text given; nothing here checks that it is a number.
	 */
	private final String port;
	/**
	 * May be null, in which case toString leaves it out.
	 */
	private final String instance;
	private final String database;
	private final String schema;
	private final String user;
	private final String password;

	public DatabaseInfo(String serverType, String host, String port, String instance, String database,
			String schema, String user, String password)
	{
		this.serverType = serverType;
		this.host = host;
		this.port = port;
		this.instance = instance;
		this.database = database;
		this.schema = schema;
		this.user = user;
		this.password = password;
	}

	public String getServerType()
	{
		return serverType;
	}

	public String getHost()
	{
		return host;
	}

	public String getPort()
	{
		return port;
	}

	public String getInstance()
	{
		return instance;
	}

	public String getDatabase()
	{
		return database;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	@Override
	public String toString()
	{
		// The password is left out.
		return serverType + "://" + host + ":" + port + (instance != null ? "\\" + instance : "") + "/" + database
				+ " schema=" + schema + " user=" + user;
	}
}
