/*
 * Wraps the info of a mainframe project as an id segment.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;
import com.ez.mainframe.model.ProjectInfo;

/**
 * Id segment of a mainframe project.
 */
public class EZSourceProjectIDSg extends EZSegment {

	private ProjectInfo projectInfo;

	public EZSourceProjectIDSg(com.ez.mainframe.model.ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}

	/**
	 * Needs non-null project info, because the name is read from it at each call and is not stored
	 * here.
	 */
	public String getProjectName() {
		return projectInfo.getName();
	}
}
