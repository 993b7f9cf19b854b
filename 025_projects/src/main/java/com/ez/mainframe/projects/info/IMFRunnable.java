package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.EZSourceConnection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Work run by a project handler on one of its threads, with that thread's connection to the
 * project repository.
 */
public interface IMFRunnable {

	void run(EZSourceConnection conn, IProgressMonitor monitor);
}
