/*
 * Stands in for a real paginated handler when there is nothing to show, presenting a one-row,
 * one-column table whose only cell is a localized "no data" message. The lifecycle methods,
 * selection, double-click and context-reporter hooks do nothing. The data-fetching factories
 * return null, so no query, paging or counting work is ever built. The table content comes only
 * from the message field.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.IContextReporter;
import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;

public class NoDataHandler extends AbstractPaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
	
	/**
	 * Resolved once per instance, when the handler is created, and returned for every cell
	 * afterwards.
	 */
	final String message = Messages.getString(NoDataHandler.class, "noData"); //$NON-NLS-1$

	@Override
	public void start(Refresher refresher) {
	}

	@Override
	public void clear() {

	}

	@Override
	public void close() {

	}

	@Override
	public int getColumnCount() {
		// Together with getRowCount this gives a 1x1 grid, so getDataValue ignores its indices and
		// always returns the message.
		return 1;
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
		return message;
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
		// The placeholder is read-only, so any attempt to edit the cell fails.
		throw new UnsupportedOperationException( "setDataValue is not implemented" + //$NON-NLS-1$
				""); //$NON-NLS-1$
	}

	@Override
	public String getProjectName() {
		// The handler is not tied to any project; callers get null here, as they do from
		// getProjectHandler.
		return null;
	}

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// No runnable is created, so this handler never queries a page or a row count.
		return null;
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return null;
	}

	@Override
	protected String[] prepareDataValue(int line, String[] row) {
		return null;
	}

	@Override
	protected IMFProjectHandler getProjectHandler() {
		return null;
	}

	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {

	}

	@Override
	public IMenuItemProvider contributeContextMenu() {
		return null;
	}

	@Override
	public void handleSelection(IStructuredSelection sel) {

	}

	@Override
	public void setContextReporter(IContextReporter contextReporter) {

	}
	
	@Override
	public String getFilterTooltipText() {
		return null;
	}
}
