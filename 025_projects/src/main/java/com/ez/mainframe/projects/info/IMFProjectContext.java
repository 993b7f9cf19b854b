package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.EZSourceConnection;

/**
 * A thread of a project handler: it holds the connection that the work run on it uses.
 */
public interface IMFProjectContext {

	EZSourceConnection getConnection();
}
