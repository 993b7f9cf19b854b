/*
 * Shares one DataSource per database target among callers and counts how many are using it. get
 * builds a lookup key from six fields of the DatabaseInfo (host, port, server type, instance,
 * database, schema). On first use it creates the DataSource through the factory registered for
 * that server type, then increments the count. release decrements the count, and at zero passes
 * the DataSource to the factory's destroy and drops the entry. Each get must be paired with one
 * release for the same target, and both methods lock the registry while they run.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseException;
import com.ez.ezdao.api.DatabaseInfo;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionRegistry
{
	private static final Logger L = LoggerFactory.getLogger(ConnectionRegistry.class);
	
	private static class DataSourceInfo
	{
		int connCount = 0;		
		DataSource ds;
	}
			
	Map<String, DataSourceFactory> factories;
	
	Map<DatabaseInstance, DataSourceInfo> dataSources = new HashMap<>();

	public ConnectionRegistry(Map<String, DataSourceFactory> factories)
	{
		if (factories == null)
			throw new IllegalArgumentException("factories");
		
		// Copied so that later changes to the caller's map do not change which server types this
		// registry recognises.
		this.factories = new HashMap<>(factories);
	}
		
	public synchronized DataSource get(DatabaseInfo dbi)
	{
		DatabaseInstance di = new DatabaseInstance(dbi.getHost(), 
				dbi.getPort(), 
				dbi.getServerType(), 
				dbi.getInstance(), 
				dbi.getDatabase(), 
				dbi.getSchema());
		DataSourceInfo dsi = dataSources.get(di);
		if (dsi == null)
		{
			dsi = new DataSourceInfo();
			L.info("Creating datasource for " + dbi);
			DataSourceFactory f = factories.get(dbi.getServerType());
			if (f == null)
			{
				throw new DatabaseException("Unknown server type: " + dbi.getServerType());				
			}
			dsi.connCount = 0;
			// If create throws, nothing has been put in the map yet, so the next get for this
			// target tries to create it again.
			dsi.ds = f.create(dbi);
			dataSources.put(di, dsi);
		}
		
		L.debug("Increment usage counter for datasource: " + di);
		dsi.connCount++;
		return dsi.ds;
	}
	
	public synchronized void release(DatabaseInfo dbi)
	{
		DatabaseInstance di = new DatabaseInstance(dbi.getHost(), 
				dbi.getPort(), 
				dbi.getServerType(), 
				dbi.getInstance(), 
				dbi.getDatabase(), 
				dbi.getSchema());
		DataSourceInfo dsi = dataSources.get(di);		
		if (dsi == null)
			throw new IllegalArgumentException("No datasource for " + dbi);
		
		L.debug("Decrement usage counter for datasource: " + di);
		dsi.connCount --;
		
		// Two gets followed by one release leave the count at 1; only the second release brings it
		// to 0 and destroys the DataSource. The entry is removed even when destroy fails, and that
		// error is only logged.
		if (dsi.connCount == 0)
		{
			L.info("Closing datasource for " + dbi);
			try
			{
				DataSourceFactory f = factories.get(dbi.getServerType());
				f.destroy(dsi.ds);
			}
			catch (Exception ex)
			{
				L.error("Can't destroy datasource.", ex);
			}			
			dataSources.remove(di);
		}
	}
}
