package com.ez.workspace.utils;

import java.util.Properties;

/** OVERLAY (provisional). */
public class FileDataStore {
	public static FileDataStore getDataStore(String name) { return new FileDataStore(); }
	public Properties getProperties(String prefix) { return new Properties(); }
	public void setProperties(Properties p, String prefix) { }
}
