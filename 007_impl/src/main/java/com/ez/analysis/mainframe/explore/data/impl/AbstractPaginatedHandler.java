package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.IContextReporter;
import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.ezsource.connection.LockType;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The data of an explorer table, read from the project repository a page at a time. start counts
 * the rows in a job; a row that is asked for before its page is read shows a placeholder while a
 * job reads the page; each job ends by telling the refresher. Rows are kept by line number
 * (1-based), the first column of each row.
 */
public abstract class AbstractPaginatedHandler implements IDataProvider {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of Example Vendor\\n5737-B16\\n\\ufffd\\ufffd Copyright Example Vendor 2003, 2018.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with Example Vendor.\\n\\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AbstractPaginatedHandler.class);

	/** Rows read by one page query. */
	protected static final int PAGE_SIZE = 100;

	private final Map<Integer, String[]> rows = new ConcurrentHashMap<Integer, String[]>();

	private final Set<Integer> pagesRead = new HashSet<Integer>();

	private volatile int rowCount;

	private Refresher refresher;

	private volatile ISQLFilter filter;

	/** Counts up at each clear, so that a job started before it changes nothing. */
	private volatile int generation;

	/**
	 * Sets the filter of the rows counted and read from the next start on; null lists them all.
	 */
	public void setFilter(ISQLFilter sqlFilter) {
		this.filter = sqlFilter;
	}

	/**
	 * Counts the rows that the filter lets through in a job, then tells the refresher.
	 */
	public void start(Refresher tableRefresher) {
		this.refresher = tableRefresher;
		final ICounterRunnable counter = newCounterRunnable(filter);
		schedule("count " + getProjectName(), counter, new Runnable() { //$NON-NLS-1$
			@Override
			public void run() {
				if (counter.getCount() > 0) {
					rowCount = counter.getCount();
				} else {
					rows.put(1, counter.getNoDataRow());
					rowCount = 1;
				}
			}
		});
	}

	/**
	 * Forgets the rows read and the count.
	 */
	public void clear() {
		synchronized (pagesRead) {
			generation++;
			pagesRead.clear();
			rows.clear();
			rowCount = 0;
		}
	}

	/**
	 * Forgets the rows; the refresher is told of nothing more.
	 */
	public void close() {
		refresher = null;
		clear();
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * The value of a cell; a row whose page is not read yet gets a placeholder while its page is
	 * read.
	 */
	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
		int line = rowIndex + 1;
		String[] row = rows.get(line);
		if (row == null) {
			readPage(rowIndex / PAGE_SIZE);
		}
		return prepareDataValue(line, row);
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
		throw new UnsupportedOperationException("the table is read-only"); //$NON-NLS-1$
	}

	/**
	 * @return the row read for the table row (0-based), or null when it is not read yet
	 */
	public String[] getRowObject(int rowIndex) {
		return rows.get(rowIndex + 1);
	}

	private void readPage(int page) {
		synchronized (pagesRead) {
			if (!pagesRead.add(page)) {
				return;
			}
		}
		final IPagedRunnable pager = newPagedRunnable(filter, page * PAGE_SIZE + 1, (page + 1) * PAGE_SIZE);
		schedule("page " + page + " of " + getProjectName(), pager, new Runnable() { //$NON-NLS-1$ //$NON-NLS-2$
			@Override
			public void run() {
				rows.putAll(pager.getResults());
			}
		});
	}

	/**
	 * Runs the query on the project repository in a job, under a shared lock, then the follow-up
	 * and the refresher, unless the rows were cleared meanwhile.
	 */
	private void schedule(String name, final IMFRunnable query, final Runnable then) {
		final int started = generation;
		Job job = new Job(name) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				IMFProjectHandler ph = getProjectHandler();
				try {
					ph.executeWithLock(ph, query, LockType.Shared, monitor);
				} catch (Exception e) {
					L.error("{} failed", getName(), e); //$NON-NLS-1$
					synchronized (pagesRead) {
						if (started == generation) {
							pagesRead.clear();
						}
					}
					return Status.CANCEL_STATUS;
				}
				synchronized (pagesRead) {
					if (started != generation) {
						return Status.CANCEL_STATUS;
					}
					then.run();
				}
				Refresher r = refresher;
				if (r != null) {
					r.refresh();
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	protected abstract IPagedRunnable newPagedRunnable(ISQLFilter sqlFilter, int start, int end);

	protected abstract ICounterRunnable newCounterRunnable(ISQLFilter sqlFilter);

	/**
	 * @param line the line number (1-based)
	 * @param row the row read, or null when it is not read yet
	 * @return the value shown for the row
	 */
	protected abstract Object prepareDataValue(int line, String[] row);

	protected abstract IMFProjectHandler getProjectHandler();

	public abstract String getProjectName();

	public abstract void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject);

	/** @return the context menu items of the table, or null */
	public abstract IMenuItemProvider contributeContextMenu();

	public abstract void handleSelection(IStructuredSelection selection);

	public abstract void setContextReporter(IContextReporter contextReporter);

	/** @return the tooltip of the filter text, or null */
	public abstract String getFilterTooltipText();
}
