/*
 * Gives MFProjectListener implementations a base in which each of the nine callbacks does nothing,
 * so a subclass overrides only the events it needs. The class is abstract without declaring
 * abstract methods, so it must be subclassed to be used.
 */
package com.ez.mainframe.projects.listener;

import com.ez.mainframe.projects.internal.ProjectHandler;

/**
 * Provides an adapter for the mainframe projects listener<br>
 * 
 *
 */
public abstract class MFProjectAdapter implements MFProjectListener {
	/**
	 * No-op default; a subclass overrides this to react to the deletion event.
	 */
	@Override
	public void projectDeleted(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}

	@Override
	public void buildStarted(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}

	/**
	 * Only the successful end of a build reaches this callback; the base ignores it.
	 */
	@Override
	public void buildEnded(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}

	@Override
	public void projectRecreateStarted(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}

	@Override
	public void projectRecreateEnded(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}

	/**
	 * The failed outcome of a recreate arrives here rather than in projectRecreateEnded; both are
	 * ignored by default.
	 */
	@Override
	public void projectRecreateEndedWithFail(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}

	/* (non-Javadoc)
	 * @see com.ez.mainframe.projects.listener.MFProjectListener#mainframeRelatedProcessCompleted(com.ez.mainframe.projects.internal.ProjectHandler.MFProjectEventImpl)
	 */
	@Override
	public void mainframeRelatedProcessCompleted(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}

	/* (non-Javadoc)
	 * @see com.ez.mainframe.projects.listener.MFProjectListener#adminNotificationMessage(com.ez.mainframe.projects.internal.ProjectHandler.MFProjectEventImpl)
	 */
	@Override
	public void adminNotificationMessage(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}

	/* (non-Javadoc)
	 * @see com.ez.mainframe.projects.listener.MFProjectListener#userNotificationMessage(com.ez.mainframe.projects.internal.ProjectHandler.MFProjectEventImpl)
	 */
	@Override
	public void userNotificationMessage(ProjectHandler.MFProjectEventImpl event) {
		// empty
	}
}
