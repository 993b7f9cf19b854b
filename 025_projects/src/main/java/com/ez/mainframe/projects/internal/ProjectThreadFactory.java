/*
 * Builds the worker threads of one project's handler. Every thread gets the same project,
 * server-message listener, error sink and application type, and a name made of the project and a
 * running count.
 */
package com.ez.mainframe.projects.internal;

import com.ez.ezsource.versioning.ApplicationType;
import com.ez.mainframe.projects.info.IMFConnectionServiceEventGenerator;
import com.ez.mainframe.projects.listener.MFEZSOurceConnectionListener;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the {@link ProjectThread}s of one project handler.
 */
class ProjectThreadFactory implements ThreadFactory {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
		+ "5737-B16\n" //$NON-NLS-1$
		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private final String project;
	private final MFEZSOurceConnectionListener listener;
	private final IMFConnectionServiceEventGenerator eventGenerator;
	private final ApplicationType applicationType;
	/**
	 * The counter is atomic so that threads created concurrently by the pool never share a number.
	 * The first thread is numbered 1.
	 */
	private final AtomicInteger count = new AtomicInteger();

	ProjectThreadFactory(String project, MFEZSOurceConnectionListener listener,
			IMFConnectionServiceEventGenerator eventGenerator, ApplicationType applicationType) {
		this.project = project;
		this.listener = listener;
		this.eventGenerator = eventGenerator;
		this.applicationType = applicationType;
	}

	@Override
	public Thread newThread(Runnable r) {
		// For project MF1 the first two threads are named MF1-1 and MF1-2. Numbers are not reused
		// when threads end.
		return new ProjectThread(r, project + "-" + count.incrementAndGet(), project, listener, eventGenerator, //$NON-NLS-1$
				applicationType);
	}
}
