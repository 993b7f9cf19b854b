package com.ez.internal.model;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ez.ezsource.connection.zkbridge.project.ZkProjectInfo;

/**
 * OSGi service giving the mainframe projects that the user can reach.
 */
public interface IMFProjectsServiceFacade {

	/**
	 * @return the names of the projects available to the user
	 */
	List<String> availableProjects(IProgressMonitor monitor);

	/**
	 * @return the information of the project (environment, dbEngine, languages...)
	 */
	Map<String, Object> getProjectInfo(String project, IProgressMonitor monitor);

	/**
	 * Tells the service that the user identity changed.
	 */
	void identityChanged();

	void addPrjListListener(MFProjListChangedListener listener);

	void removePrjListListener(MFProjListChangedListener listener);

	/**
	 * @return the names of all the projects
	 */
	List<String> getAllProjects();

	/**
	 * @return the information of all the projects
	 */
	List<ZkProjectInfo> getAllProjectsInfo();
}
