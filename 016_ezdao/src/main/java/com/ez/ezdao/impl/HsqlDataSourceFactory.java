/*
 * Builds commons-dbcp BasicDataSource pools for an HSQLDB server from a DatabaseInfo and closes
 * them again. create and destroy belong together, because destroy casts its argument back to
 * BasicDataSource.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Pooled data sources for an HSQLDB server (jdbc:hsqldb:hsql://host:port/database).
 */
public class HsqlDataSourceFactory implements DataSourceFactory
{
	/** The server type name under which HSQLDB is known. */
	public static final String SERVER_TYPE = "HSQL";

	@Override
	public DataSource create(DatabaseInfo dbi)
	{
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName("org.hsqldb.jdbc.JDBCDriver");
		ds.setUrl("jdbc:hsqldb:hsql://" + dbi.getHost() + ":" + dbi.getPort() + "/" + dbi.getDatabase());
		ds.setUsername(dbi.getUser());
		ds.setPassword(dbi.getPassword());
		return ds;
	}

	@Override
	public void destroy(DataSource ds)
	{
		try
		{
			((BasicDataSource)ds).close();
		}
		catch (SQLException e)
		{
			// The checked SQLException from close reaches the caller wrapped in a
			// DatabaseException by ExUtils.
			ExUtils.throwEx(e);
		}
	}
}
