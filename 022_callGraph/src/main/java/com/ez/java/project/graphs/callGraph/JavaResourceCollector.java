/*
 * Fetches a list of ProgramInput resources from the database. collect opens a connection, passes
 * it to the subclass's getResults, then closes it. Subclasses read the SQL text and its bind value
 * from the protected query and paramValue fields, which their constructors or setResourcesQuery
 * and setParameter fill in. If setAnalysis has been called, the connection uses the analysis's
 * server host, port and project name; otherwise it uses DBConnection.getConnection(null, null,
 * -1).
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.java.project.reports.db.DBConnection;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.dialog.filtereddialog.ProgramInput;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JavaResourceCollector {
	
	private static final Logger L = LoggerFactory.getLogger(JavaResourceCollector.class);
	
	AbstractSharedAnalysis analysis;
	
	protected String query = null;
	
	protected Object paramValue = null;

	public void setResourcesQuery(String resourcesQuery) {
		this.query = resourcesQuery;
	}
	
	public List<ProgramInput> collect() {
		Connection conn = null;
		List<ProgramInput> resources = null;
		
		// The analysis must be a CrossAppsCallGraphAnalysis. This cast sits outside the try block,
		// so any other type throws ClassCastException straight out of collect.
		IProject prj = analysis != null ? ((CrossAppsCallGraphAnalysis) analysis).getJProject().getProject() : null;
		
		try {
			// obtaining connection
			if(analysis != null) {
				conn = DBConnection.getConnection(analysis.getServerHost(), analysis.getServerPort(), prj.getName());
			}
			else {
				conn = DBConnection.getConnection(null, null, -1);
			}
			resources = getResults(conn);
			
			// closing connection
			conn.close();
		}
		catch (Exception e) {
			// Any failure, including one from getResults, is only logged at debug level. The
			// connection is closed here because the close call in the try block was skipped.
			L.debug("Unexpected error.", e);
			if (conn != null) {
				try {
					conn.close();
				}
				catch (SQLException ce) {
					L.debug("Unexpected error.", ce);
				}
			}
		}		
		// This is null whenever an exception was caught, so callers must handle a null result as
		// well as an empty list.
		return resources;
	}
	
	protected abstract List<ProgramInput> getResults(Connection conn) throws SQLException;
	
	public void setParameter(Object value) {
		paramValue = value;
	}

	public void setAnalysis(AbstractSharedAnalysis analysis) {
		this.analysis = analysis;
		
	}
	
}
