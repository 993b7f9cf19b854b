package com.ez.ezsource.connection;

/**
 * Receives the text messages that the server sends to the users of a project.
 */
public interface EZSourceConnectionListener {

	void notify(EZSourceConnection currentConnection, String message);
}
