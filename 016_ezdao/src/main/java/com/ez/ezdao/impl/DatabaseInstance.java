/*
 * Identifies a database by host, port, server type, instance, database and schema. It holds no
 * user or password, so two logins to the same database give equal keys.
 */
package com.ez.ezdao.impl;

import java.util.Objects;

/**
 * Identifies one database: the key under which ConnectionRegistry keeps a data source.
 */
class DatabaseInstance
{
	private final String host;
	private final String port;
	private final String serverType;
	private final String instance;
	private final String database;
	private final String schema;

	DatabaseInstance(String host, String port, String serverType, String instance, String database, String schema)
	{
		this.host = host;
		this.port = port;
		this.serverType = serverType;
		this.instance = instance;
		this.database = database;
		this.schema = schema;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof DatabaseInstance))
			return false;
		DatabaseInstance d = (DatabaseInstance)o;
		// Objects.equals treats two nulls as equal, so keys that both lack an instance still
		// match.
		return Objects.equals(host, d.host) && Objects.equals(port, d.port)
				&& Objects.equals(serverType, d.serverType) && Objects.equals(instance, d.instance)
				&& Objects.equals(database, d.database) && Objects.equals(schema, d.schema);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same six fields that equals compares, so equal keys always have equal hash
		// codes.
		return Objects.hash(host, port, serverType, instance, database, schema);
	}

	@Override
	public String toString()
	{
		// Unlike DatabaseInfo.toString, this always prints the instance, as "null" when it is
		// absent.
		return serverType + "://" + host + ":" + port + "/" + instance + "/" + database + "/" + schema;
	}
}
