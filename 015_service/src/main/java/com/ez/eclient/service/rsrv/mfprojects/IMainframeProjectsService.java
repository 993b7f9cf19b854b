package com.ez.eclient.service.rsrv.mfprojects;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads the mainframe projects known to the central configuration server.
 */
public interface IMainframeProjectsService {

	/**
	 * @return the names of the projects the user can reach
	 */
	List<String> availableProjects(IProgressMonitor monitor);
}
