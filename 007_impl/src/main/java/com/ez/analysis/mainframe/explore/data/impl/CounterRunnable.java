package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.data.utils.Utils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one count query and keeps the result for getCount; the query may go to the connection given
 * to run or to one supplied by a subclass.
 */
public class CounterRunnable implements ICounterRunnable {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2018.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(CounterRunnable.class);

	private int count = 0;

	private String query = null;

	private String[] noDataRow;
	/** in case the data source is a view and we need refresh the view, set up the view name */
	private String viewName;

	/**
	 * @param countQuery
	 *            the query to be used for counting
	 * @param noDataRow
	 *            the row shown when there is no data
	 */
	public CounterRunnable(String countQuery, String[] noDataRow) {
		super();
		this.query = countQuery;
		this.noDataRow = noDataRow;
	}

	/**
	 * @param countQuery
	 *            the query to be used for counting
	 * @param viewName
	 *            the name of the view used in the FROM part of the query; it is cached before counting
	 * @param noDataRow
	 *            the row shown when there is no data
	 */
	public CounterRunnable(String countQuery, String viewName, String[] noDataRow) {
		this(countQuery, noDataRow);
		this.viewName = viewName;
	}

	public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
		// 200 units in all; only the 100 given to cache preparation are consumed, and only when a
		// view name is set.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 200);

		// Without a view name there is nothing to cache, so counting goes straight on.
		boolean preparedCache = viewName == null;
		if (!preparedCache) {
			preparedCache = Utils.prepareCache(conn, viewName, monitor.newChild(100));
		}
		// Another cache build is running: the query is skipped and count keeps its previous value.
		if (!preparedCache) {
			L.warn("Cache already in progress. Retry later.");
			return;
		}

		String[][] rez = null;
		// A connection from the subclass takes precedence over the connection passed in.
		EZSourceConnection annConn = getAnnConnection();
		try {
		if (annConn != null) {
			rez = annConn.executeSQL(query);
		} else {
			rez = conn.executeSQL(query);
		}

		try {
			// The query must return the number in the first column of the first row. A non-numeric
			// value resets count to 0.
			count = Integer.valueOf(rez[0][0]);
		} catch (NumberFormatException nfe) {
			count = 0;
			L.error("could not count data", nfe); //$NON-NLS-1$
		}

		} finally {
			if (annConn != null) {
				releaseAnnConnection(annConn);
			}
		}
	}
	
	/** subclasses that provide an annotations connection release it here */
	protected void releaseAnnConnection(EZSourceConnection annConn) {}
	
	/**
	 * subclasses who can, may return the ann connection
	 * 
	 * @return the annotations connection, or null to use the given connection
	 */
	protected EZSourceConnection getAnnConnection() {
		return null;
	}

	@Override
	public String[] getNoDataRow() {
		return noDataRow;
	}
	
	@Override
	public int getCount() {
		return count;
	}
}
