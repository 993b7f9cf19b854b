package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.data.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PagedRunnable implements
		IPagedRunnable {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(PagedRunnable.class);

	protected Map<Integer, String[]> results = new HashMap<Integer, String[]>();

	private String query;
	/** in case the data source is a view and we need refresh the view, set up the view name */
	private String viewName;

	/**
	 * @param query
	 *            the query to be used
	 */
	public PagedRunnable(String query) {
		super();
		this.query = query;
	}

	/**
	 * @param query
	 *            the query to be used
	 * @param viewName
	 *            the name of the view to be cached before running the query
	 */
	public PagedRunnable(String query, String viewName) {
		this(query);
		this.viewName = viewName;
	}

	public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
		// Cleared first, so a busy cache or a null result leaves an empty map rather than rows
		// from the previous run.
		results.clear();
		
		// 500 units in all; only the 100 given to cache preparation are consumed.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 500);

		boolean preparedCache = viewName == null;
		if (!preparedCache) {
			preparedCache = Utils.prepareCache(conn, viewName, monitor.newChild(100));
		}
		if (!preparedCache) {
			L.warn("Cache already in progress. Retry later.");
			return;
		}
		
		// Always uses the given connection; unlike CounterRunnable, there is no annotations
		// connection here.
		String[][] rez = conn.executeSQL(query);
		if (rez != null) {
			// The project name is passed on for subclasses; the base implementation ignores it.
			String project = conn.getProjectInfo().getProjectName();
			prepareResults(project, rez);
		} else {
			L.info("NULL result for query: {}", query); //$NON-NLS-1$
		}
	}

	/**
	 * prepare the results to be sent to the view
	 * 
	 * @param rez
	 *            the values from db
	 */
	protected void prepareResults(String project, String[][] rez) {
		// A non-numeric first column throws NumberFormatException. When two rows share a line
		// number, the later row wins.
		for (int i = 0; i < rez.length; i++) {
			// the first column of each row holds the line number
			results.put(Integer.valueOf(rez[i][0]), rez[i]);
		}
	}

	@Override
	public Map<Integer, String[]> getResults() {
		// This is the live map, and the next run clears it.
		return results;
	}

}
