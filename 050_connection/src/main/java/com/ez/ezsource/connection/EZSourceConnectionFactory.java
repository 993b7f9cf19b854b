package com.ez.ezsource.connection;

/**
 * Creates connections to the server configured by EZSourceConnectionManager.initialize.
 */
public interface EZSourceConnectionFactory {

	/**
	 * @return a new connection, with no project opened
	 */
	EZSourceConnection createConnection();
}
