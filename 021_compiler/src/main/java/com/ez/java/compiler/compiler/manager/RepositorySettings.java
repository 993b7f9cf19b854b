/*
 * Supplies database connection values (JDBC URL, driver, database name, user, password and server
 * type) from a Properties object. That object is either handed in through setProperties or read
 * from a properties file by load. Each getter reads its key through EZJDatabase.DBProperties, so
 * both sources must use those keys.
 */
package com.ez.java.compiler.compiler.manager;

import com.ez.compiler.manager.DatabaseSettings;
import com.ez.java.compiler.db.EZJDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RepositorySettings implements DatabaseSettings {
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Sample Vendor\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Sample Vendor\n" + "\n";
	
	/**
	 * Stays null until load or setProperties is called.
	 */
	private Properties properties;
	
	public String getJDBCConnectionString() {
		return EZJDatabase.DBProperties.URL.get(this.properties);
	}

	public String getDriver() {
		return EZJDatabase.DBProperties.DRIVER.get(this.properties);		
	}
	
	public String getDBName(){
		return EZJDatabase.DBProperties.DBNAME.get(this.properties);
	}
	
	public String getUser(){
		return EZJDatabase.DBProperties.USER.get(this.properties);
	}
	
	public String getPass(){
		return EZJDatabase.DBProperties.PASSWORD.get(this.properties);
	}
	

	public String getDBServerType(){
		return EZJDatabase.DBProperties.DBSERVERTYPE.get(this.properties);
	}
	
	/**
	 * Keys in the file overwrite existing ones and other keys are kept. A failure to read the file,
	 * or to close it, is rethrown as RuntimeException.
	 */
	public void load(String propFilename){
		File f = new File(propFilename);
		boolean ex = f.exists();
		
		InputStream isFile = null;		
		
		try {				
			String canFile = f.getCanonicalPath();
			String absFile = f.getAbsolutePath();
			String filePath = f.getPath();
			
			isFile = new FileInputStream(filePath);
			// Reuses a Properties object that is already present, so a file loaded after
			// setProperties writes into the caller's object.
			if (properties == null) {				
				properties = new Properties();
			}
			properties.load(isFile);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// An exception thrown while closing replaces any exception already leaving the try
			// block.
			if (isFile != null) {
				try {
					isFile.close();
				} catch (IOException ioe) {
					throw new RuntimeException(ioe);
				}
			}
		}		
	}
	
	/**
	 * Keeps the given object itself, not a copy, so a later load adds its keys into it.
	 */
	public void setProperties(Properties properties) { 
		this.properties = properties; 
	}

}
