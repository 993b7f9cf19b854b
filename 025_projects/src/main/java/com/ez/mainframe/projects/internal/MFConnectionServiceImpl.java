/*
 * Keeps one project handler per project name and hands it out. It makes a new handler when there
 * is none or when the cached one has been shut down. Handler failures come back through
 * fireMFServiceErrorEvent to the registered error listeners. The handler map is guarded by this
 * object's monitor, so getProjectHandler and shutdown never interleave. The listener set is
 * copy-on-write, so firing needs no lock and tolerates listeners being added or removed meanwhile.
 */
package com.ez.mainframe.projects.internal;

import com.ez.ezsource.connection.zkbridge.project.sso.ErrorListener;
import com.ez.ezsource.versioning.ApplicationType;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFConnectionServiceEventGenerator;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The mainframe connection service: one {@link ProjectHandler} per project, whose failures go to the
 * service's error listeners.
 */
public class MFConnectionServiceImpl implements IMFConnectionService, IMFConnectionServiceEventGenerator {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
		+ "5737-B16\n" //$NON-NLS-1$
		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private final Map<String, ProjectHandler> handlers = new HashMap<String, ProjectHandler>();
	private final Set<ErrorListener> errorListeners = new CopyOnWriteArraySet<ErrorListener>();

	@Override
	public synchronized IMFProjectHandler getProjectHandler(String project) {
		ProjectHandler ph = handlers.get(project);
		if (ph == null || ph.isShutdown()) {
			// A shut-down handler cannot take work, so it is replaced rather than returned. Each
			// new handler gets this service as the sink for its errors.
			ph = new ProjectHandler(project, 1, 8, 60, true, this, ApplicationType.EZViewer);
			handlers.put(project, ph);
		}
		return ph;
	}

	@Override
	public void addMFServiceErrorListener(ErrorListener errorListener) {
		errorListeners.add(errorListener);
	}

	@Override
	public void removeMFServiceErrorListener(ErrorListener errorListener) {
		errorListeners.remove(errorListener);
	}

	@Override
	public void fireMFServiceErrorEvent(Throwable error) {
		for (ErrorListener listener : errorListeners) {
			listener.errorOccurred(error);
		}
	}

	/**
	 * Stops the handlers; their threads close their connections.
	 */
	public synchronized void shutdown() {
		for (ProjectHandler ph : handlers.values()) {
			ph.shutdown();
		}
		// Once the map is cleared, a later getProjectHandler builds fresh handlers instead of
		// finding stopped ones.
		handlers.clear();
	}
}
