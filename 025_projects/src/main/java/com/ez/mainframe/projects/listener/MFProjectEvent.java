package com.ez.mainframe.projects.listener;

/**
 * Provides a mainframe project event
 *
 */
public interface MFProjectEvent {
	/**
	 * Get the project name
	 * @return project name
	 */
	public String getProjectName();
}
