package com.ez.mainframe.projects.listener;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.projects.internal.ProjectThread;

/**
 * Provides an interface to allow interested parties to be notified about the ez source connection.
 *
 */
public abstract class MFEZSOurceConnectionListener {

	/**
	 * This method is called automatically when a new ezsource connection is set
	 * @param con ezsource connection that has been set 
	 * @param currentProject current project name
	 * @param callerThread current thread that sets this connection
	 */
	public abstract void notify(EZSourceConnection con, String currentProject, ProjectThread callerThread);
}
