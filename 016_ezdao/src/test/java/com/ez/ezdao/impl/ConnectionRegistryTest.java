/*
 * Checks ConnectionRegistry against a live HSQLDB server. The registry should hand out one
 * DataSource per database and schema, count every get, and destroy the pool when the last holder
 * releases it. It should also reject server types it has no factory for, and releases with no
 * entry left.
 */
package com.ez.ezdao.impl;

import static org.junit.Assert.*;

import com.ez.ezdao.api.DatabaseException;
import com.ez.ezdao.api.DatabaseInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;

import javax.sql.DataSource;

import org.hsqldb.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionRegistryTest
{
	private static Server server;

	private static String port;

	@BeforeClass
	public static void startServer()
		throws Exception
	{
		// Binding to port 0 lets the OS pick a free port. The socket is closed again so the HSQLDB
		// server can bind that port.
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")))
		{
			port = String.valueOf(s.getLocalPort());
		}
		server = new Server();
		server.setLogWriter(null);
		server.setErrWriter(null);
		server.setAddress("127.0.0.1");
		server.setPort(Integer.parseInt(port));
		server.setDatabaseName(0, "reg");
		// A mem: path keeps the database in memory, so nothing is written to disk.
		server.setDatabasePath(0, "mem:reg");
		server.setSilent(true);
		server.start();
	}

	@AfterClass
	public static void stopServer()
	{
		server.shutdown();
	}

	private static DatabaseInfo dbi(String serverType, String schema)
	{
		// Every info points at the same server and database as SA with an empty password. Only the
		// server type and schema vary between calls.
		return new DatabaseInfo(serverType, "127.0.0.1", port, null, "reg", schema, "SA", "");
	}

	@Test
	public void sharesOneDataSourcePerDatabaseUntilLastRelease()
		throws SQLException
	{
		ConnectionRegistry reg = new ConnectionRegistry(
				Collections.<String, DataSourceFactory> singletonMap(HsqlDataSourceFactory.SERVER_TYPE, new HsqlDataSourceFactory()));
		DataSource ds = reg.get(dbi("HSQL", "PUBLIC"));
		assertSame(ds, reg.get(dbi("HSQL", "PUBLIC")));
		// A different schema on the same database gets a pool of its own.
		assertNotSame(ds, reg.get(dbi("HSQL", "OTHER")));
		try (Connection c = ds.getConnection())
		{
			assertEquals("1", new DataConnection(dbi("HSQL", "PUBLIC"), c).executeSql("VALUES (1)")[0][0]);
		}
		// PUBLIC was fetched twice, so this release lowers its count from 2 to 1 and the pool
		// still serves connections. The next release brings the count to 0.
		reg.release(dbi("HSQL", "PUBLIC"));
		ds.getConnection().close();
		reg.release(dbi("HSQL", "PUBLIC"));
		try
		{
			ds.getConnection();
			fail();
		}
		catch (SQLException e)
		{
			// destroyed at count 0
		}
		try
		{
			reg.release(dbi("HSQL", "PUBLIC"));
			fail();
		}
		catch (IllegalArgumentException e)
		{
			// no entry left
		}
		try
		{
			// DB9 has no factory in the registry's map, so get fails with a message that names the
			// type.
			reg.get(dbi("DB9", "PUBLIC"));
			fail();
		}
		catch (DatabaseException e)
		{
			assertTrue(e.getMessage().contains("DB9"));
		}
		try
		{
			reg.release(dbi("DB9", "PUBLIC"));
			fail();
		}
		catch (IllegalArgumentException e)
		{
			// a failed get leaves nothing behind
		}
	}
}
