package com.ez.compiler.manager;

/**
 * Connection data of the repository database a compiler writes to.
 */
public interface DatabaseSettings {

	public String getJDBCConnectionString();

	public String getUser();

	public String getPass();
}
