package com.ez.mainframe.projects.internal;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionListener;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.versioning.ApplicationType;
import com.ez.mainframe.projects.info.IMFConnectionServiceEventGenerator;
import com.ez.mainframe.projects.info.IMFProjectContext;
import com.ez.mainframe.projects.listener.MFEZSOurceConnectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A worker of a project handler. It holds its own server connection with the project opened, and
 * passes the server's messages on that connection to the handler's listener.
 */
public class ProjectThread extends Thread implements IMFProjectContext {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
		+ "5737-B16\n" //$NON-NLS-1$
		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(ProjectThread.class);

	private final String project;
	private final ApplicationType applicationType;
	private final IMFConnectionServiceEventGenerator eventGenerator;
	private final EZSourceConnectionListener connectionListener;
	private volatile EZSourceConnection conn;

	ProjectThread(Runnable target, String name, String project, final MFEZSOurceConnectionListener listener,
			IMFConnectionServiceEventGenerator eventGenerator, ApplicationType applicationType) {
		super(target, name);
		this.project = project;
		this.eventGenerator = eventGenerator;
		this.applicationType = applicationType;
		this.connectionListener = new EZSourceConnectionListener() {

			@Override
			public void notify(EZSourceConnection currentConnection, String message) {
				listener.notify(currentConnection, message, ProjectThread.this);
			}
		};
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			ensureClosed();
		}
	}

	/**
	 * Opens a connection with the project when the thread holds none. A failure is reported to the
	 * service's error listeners and leaves the thread without a connection.
	 */
	void ensureConnected() {
		if (conn == null) {
			EZSourceConnection c = null;
			try {
				c = EZSourceConnectionManager.getFactory().createConnection();
				c.openProject(project);
				c.openConnection();
				c.addConnectionListener(connectionListener);
				conn = c;
				L.debug("{} connected to project {} for {}", getName(), project, applicationType); //$NON-NLS-1$
			} catch (RuntimeException e) {
				L.error("cannot connect to project {}", project, e); //$NON-NLS-1$
				if (c != null) {
					close(c);
				}
				eventGenerator.fireMFServiceErrorEvent(e);
			}
		}
	}

	/**
	 * Closes the project and the connection held by the thread, if any.
	 */
	void ensureClosed() {
		EZSourceConnection c = conn;
		conn = null;
		if (c != null) {
			c.removeConnectionListener(connectionListener);
			close(c);
		}
	}

	private void close(EZSourceConnection c) {
		try {
			c.closeProject();
		} catch (RuntimeException e) {
			L.warn("cannot close project {}", project, e); //$NON-NLS-1$
		}
	}

	/**
	 * @return whether the thread runs and holds a connection
	 */
	boolean isActive() {
		return isAlive() && conn != null;
	}

	@Override
	public EZSourceConnection getConnection() {
		return conn;
	}
}
