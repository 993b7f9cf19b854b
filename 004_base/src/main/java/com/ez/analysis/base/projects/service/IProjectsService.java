package com.ez.analysis.base.projects.service;

import com.ez.mainframe.model.ProjectInfo;

import java.util.List;

/**
 * OSGi service giving the projects the user can analyse.
 */
public interface IProjectsService {

	List<ProjectInfo> getProjects();
}
