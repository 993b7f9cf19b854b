package com.ez.workspace.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * A project nature that pairs with one builder: configuring adds the builder, deconfiguring removes it.
 */
public abstract class EZProjectNature implements IProjectNature {

	private IProject project;

	public abstract String getBuilderID();

	public abstract String getNatureID();

	public void configure() throws CoreException {
		Utils.addBuilder(project, getBuilderID());
	}

	public void deconfigure() throws CoreException {
		Utils.removeBuilder(project, getBuilderID());
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
