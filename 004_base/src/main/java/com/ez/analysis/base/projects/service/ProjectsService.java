/*
 * Builds the list of analysable projects from the mainframe projects service, looked up at each
 * call. There is one ProjectInfo per available name, in the order the service gives them, carrying
 * that project's info map and the type derived from it.
 */
package com.ez.analysis.base.projects.service;

import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The projects of the mainframe projects service, each with its information; none while that
 * service is not there.
 */
public class ProjectsService implements IProjectsService {

	@Override
	public List<ProjectInfo> getProjects() {
		List<ProjectInfo> projects = new ArrayList<ProjectInfo>();
		IMFProjectsServiceFacade service = ServiceUtils.getService(IMFProjectsServiceFacade.class);
		// Without the service, the result is an empty list, never null.
		if (service != null) {
			for (String name : service.availableProjects(new NullProgressMonitor())) {
				Map<String, Object> info = service.getProjectInfo(name, new NullProgressMonitor());
				ProjectInfo pi = new ProjectInfo();
				pi.setName(name);
				pi.setInfo(info);
				pi.setType(ProjectUtils.getProjectType(info));
				projects.add(pi);
			}
		}
		return projects;
	}
}
