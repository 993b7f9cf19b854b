/*
 * Stand-in for the host product's access to the annotations repository. Here the annotations
 * repository, when there is one, is a project database of the bridge server, named by the
 * system property annotations.project; without it there is no annotations repository.
 */
package com.ibm.ad.ann.core;

import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;

public final class AnnotationsDBUtils {

	/** System property naming the bridge project that holds the annotations. */
	public static final String PROJECT_PROPERTY = "annotations.project"; //$NON-NLS-1$

	private static final AnnotationsDBUtils INSTANCE = new AnnotationsDBUtils();

	private AnnotationsDBUtils() {
	}

	public static AnnotationsDBUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * @return where the annotations repository is, or null when none is set up
	 */
	public static DatabaseInfo getAnnDbInfo() {
		String project = System.getProperty(PROJECT_PROPERTY);
		if (project == null || project.isEmpty()) {
			return null;
		}
		return new DatabaseInfo("HSQL", null, null, null, project, null, null, null); //$NON-NLS-1$
	}

	/**
	 * @return the calling thread's connection, with the repository's project open
	 */
	public EZSourceConnection getConnection(DatabaseInfo info) {
		EZSourceConnection conn = EZSourceConnectionManager.getCurrent();
		conn.openProject(info.getDatabase());
		return conn;
	}

	public void releaseEZSConnection(EZSourceConnection conn) {
		conn.closeProject();
		EZSourceConnectionManager.release(conn);
	}
}
