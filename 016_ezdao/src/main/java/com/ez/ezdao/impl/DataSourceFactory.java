package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;

import javax.sql.DataSource;

/**
 * Makes and disposes of the data source of one database engine.
 */
public interface DataSourceFactory
{
	DataSource create(DatabaseInfo dbi);

	void destroy(DataSource ds);
}
