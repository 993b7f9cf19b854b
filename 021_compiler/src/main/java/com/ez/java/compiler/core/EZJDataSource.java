/*
 * Contract for a backing store that a repository opens from properties or database settings,
 * checks, and closes.
 */
package com.ez.java.compiler.core;

import com.ez.compiler.manager.DatabaseSettings;

import java.util.Properties;

public interface EZJDataSource {
	
	public boolean isOpen();
	
	public void open(Properties properties) throws EZJException;
	
	public void open(DatabaseSettings dbSettings) throws EZJException;
	
	public void close() throws EZJException;
}
