package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.IContextReporter;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.gui.utils.Utils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link MFPaginatedHandler} connects to mainframe sources and provides
 * paginated data over the table
 * 
 */
public abstract class MFPaginatedHandler extends AbstractPaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2018.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$


	private static final Logger L = LoggerFactory.getLogger(MFPaginatedHandler.class);

	protected ProjectInfo pi;

	protected String project;

	/** receives the context data of the current selection */
	private IContextReporter contextReporter;

	/**
	 * pi must not be null; its name is read once here and reused as the project for every later
	 * call.
	 */
	public MFPaginatedHandler(ProjectInfo pi) {
		this.pi = pi;
		this.project = pi.getName();
	}	

@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData,
			int row, String[] rowObject) {
		L.debug("double click on {}: {}", row, Arrays.asList(rowObject)); //$NON-NLS-1$
	}

	@Override
	public IMenuItemProvider contributeContextMenu() {
		return null;
	}

	@Override
	public void setContextReporter(IContextReporter contextReporter) {
		this.contextReporter = contextReporter;
	}

	/**
	 * reports the context data of the current selection to the context reporter
	 * 
	 * @param contextData
	 *            the data to be reported
	 */
	protected void setContextData(Map<String, Object> contextData) {
		// setContextReporter must have been called first, because the reporter is used without a
		// null check.
		contextReporter.reportContextData(contextData);
	}

	@Override
	public void handleSelection(IStructuredSelection ssel) {
		
		// An empty selection reports nothing at all, not even an empty selection.
		if(ssel.isEmpty() || ssel.getFirstElement() == null) {
			return;
		}
		
		IStructuredSelection sel = null;
		Map<String, Object> data = null;
		
		
		// Table rows are String arrays. Rows with two or fewer columns get no context data and
		// report only an empty selection.
		String[] row = (String[]) ssel.getFirstElement();
		if (row.length > 2) {
			data = prepareContextData(ssel);
			if (data != null) {
				data.put("tableSelection", ssel); //$NON-NLS-1$
				// The property-sheet selection is built only when the subclass produced context
				// data.
				sel = prepareSelection4Properties (ssel);
				data.put("unique identifier of the property sheet page contributor", //$NON-NLS-1$
						"ezselection.contributor"); //$NON-NLS-1$
			}
		}
		
		// Every report carries a "selection" entry, so listeners always get a selection object,
		// possibly empty.
		if (sel == null) {
			sel = new StructuredSelection();
		}
		if (data == null) {
			data = new HashMap<String, Object>();
		}
		data.put("selection", sel); //$NON-NLS-1$
		setContextData(data);
	}

	/** only implemented by subclasses who want to fill Property View when the table chages */
	protected StructuredSelection prepareSelection4Properties (IStructuredSelection selection) {
		return null;
	}
	
	/**
	 * @param selection
	 * @return the map containing the data otherwise put by
	 *         handleTableSelection method to be ready as is called by
	 *         registered listeners OR null if no context OR NO data should be
	 *         send.
	 */
	protected Map<String, Object> prepareContextData(
			IStructuredSelection selection) {
		return null;
	}

	/**
	 * opens the editor
	 * 
	 * @param type
	 *            the type of source: prog, cpy dsc, file, etc.
	 * @param path
	 *            the path of the resource
	 * @param bounds
	 *            the bounds (line bounds) for the resulting editor
	 * @param project
	 *            the project that holds the source
	 */
	protected void openEditor(final int type, final String path,
			final int[] bounds, final String project) {
		openEditor(Integer.toString(type), path, bounds, project);
	}

	/**
	 * opens the editor
	 * 
	 * @param type
	 *            the type of source: prog, cpy dsc, file, etc.
	 * @param path
	 *            the path of the resource
	 * @param bounds
	 *            the bounds (line bounds) for the resulting editor
	 * @param project
	 *            the project that holds the source
	 */
	protected void openEditor(final String type, final String path,
			final int[] bounds, final String project) {
		final String editorId = Utils.getEditorId(type);
		// Runs later on the UI thread, so this can be called from a background thread and returns
		// before the editor opens.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				Utils.openEditor(path, bounds, editorId, project);
			}
		});
	}

	@Override
	protected Object prepareDataValue(int line, String[] row) {

		String val = ""; //$NON-NLS-1$
		if (row == null) {
			// A null row means the page is not loaded yet, so a placeholder with the line number
			// is shown.
			val = Messages.getString(MFPaginatedHandler.class,
					"loadingData.message", new String[] { String.valueOf(line) }); //$NON-NLS-1$
		} else {
			// row[0] holds the line number that PagedRunnable uses as the key; the shown value is
			// the second column.
			val = row[1];
		}
		return val;
	}

	@Override
	public String getProjectName() {
		return project;
	}

	@Override
	protected IMFProjectHandler getProjectHandler() {
		// The connection service is expected to be registered; it is used without a null check.
		final IMFConnectionService service = ServiceUtils
				.getService(IMFConnectionService.class);
		return service.getProjectHandler(project);
	}

	/**
	 * replaces the params into the query, each written as @index@ (1-based), eg:
	 * 'source=@2@ AND runid =(select runid from TE_CONFIG where active=1)'; 
	 * the value is put as is in case of param type 0 or 2, and between
	 * double quotes in case of param type 1
	 * 
	 * @param query
	 *            the query to fill in
	 * @param params
	 *            the params to be replaced: the first column is the type
	 *            (0, 1 or 2), the second is the value
	 * @return the replaced query
	 */
	protected String prepare(String query, Object[][] params) {
		String rquery = query;
		int idx = 1;
		for (Object[] param : params) {
			// The type must be an Integer; anything else fails the cast, and null fails on
			// unboxing.
			int type = Integer.class.cast((param)[0]);
			// For param 1 this builds "@1@", which does not occur inside "@11@", so low indexes
			// never clobber higher ones. Every occurrence is replaced.
			String form = new StringBuilder().append('@').append(idx).append('@')
					.toString();
			// Quoted so that $ and \ in values stay literal in replaceAll.
			String paramValue = Matcher.quoteReplacement(param[1].toString());
			switch (type) {
			case 0:
				rquery = rquery.replaceAll(form, paramValue);
				break;
			case 1: // values that need double quotes
				rquery = rquery.replaceAll(form, new StringBuilder().append('"')
						.append(paramValue).append('"').toString());
				break;
			case 2:
				rquery = rquery.replaceAll(form, paramValue);
				break;
			default:
				// An unknown type rejects the whole call and reports the index and the type.
				throw new IllegalArgumentException(new StringBuilder()
						.append("illegal argument type ").append(idx).append(" ")
						.append(type).toString());
			}
			idx++;
		}
		return rquery;

	}

	/**
	 * paginates the query
	 * 
	 * @param query
	 *            the query to be paginated
	 * @param partitionColumn
	 *            the column used for ordering and listed as LISTABLE_NAME
	 * @param start
	 *            start index (including)
	 * @param end
	 *            end index (including)
	 * @return the paginated query
	 */
	protected String paginate(String query, String partitionColumn, int start,
			int end, ISQLFilter filter) {
		// With no filter the rows sort ascending.
		String order = filter == null ? "asc" : filter.isAscending() ? "asc" : "desc"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		StringBuilder sb = new StringBuilder();
		query = query.trim();
		// The leading select, in any case, is dropped so the rest of the query follows the
		// injected columns. For "select a from T", column NAME, rows 1 to 50, the result is:
		// select t.* from (select ROW_NUMBER() OVER( ORDER BY NAME asc) as RNUMBER, NAME as
		// LISTABLE_NAME, a from T) as t where t.RNUMBER >= 1 and t.RNUMBER <= 50.
		if (query.toLowerCase().startsWith("select")) { //$NON-NLS-1$
			query = query.substring("select".length()); //$NON-NLS-1$
		}

		sb.append("select t.* from \n"); //$NON-NLS-1$
		sb.append("\t (select ROW_NUMBER() OVER( ORDER BY ") //$NON-NLS-1$
				.append(partitionColumn);
		sb.append(" ").append(order).append(") as RNUMBER, \n"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\t ").append(partitionColumn).append(" as LISTABLE_NAME, \n"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(query).append("\n"); //$NON-NLS-1$
		sb.append("\n ) as t \t") //$NON-NLS-1$
				.append("where t.RNUMBER >= ").append(start).append( //$NON-NLS-1$
						" and t.RNUMBER <= ").append(end); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * @param filter
	 *            the filter displayed; when missing the param returned
	 *            is empty
	 * @param prefix
	 *            the text put before the like expression
	 * @return the parameters objects corresponding
	 */
	protected Object[][] getParamObjects(ISQLFilter filter, String prefix) {
		// A null filter gives an empty parameter, which removes the placeholder from the query.
		String like = filter == null ? "" : filter.getLikeExpression(); //$NON-NLS-1$
		if (!like.trim().isEmpty()) {
			// The ESCAPE clause is added only when there is a like expression, for example " like
			// ( UPPER('AB%')) ESCAPE '\'".
			like = like + " ESCAPE " + "'" + filter.getEscapeChar() + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return new Object[][] { getParamObject(like, prefix) };
	}

	/**
	 * @param like
	 * @param prefix
	 * @return the param from the sql like expression
	 */
	protected Object[] getParamObject(String like, String prefix) {
		
		// type 2: the value is put into the query as is
		Object[] param = new Object[] {2,
				like.isEmpty() ? "" : prefix + " " + like }; //$NON-NLS-1$ //$NON-NLS-2$
		
		// An empty like gives an empty string, so the prefix is dropped too; otherwise the prefix
		// and the expression are joined by one space.
		return param;
	}

	/** informs the user that no source was found */
	protected void reportNoSource(String type, String name) {
		// Creates SWT widgets, so it must run on the UI thread. open blocks until the box is
		// closed.
		MessageBox mb = new MessageBox(Display.getDefault().getActiveShell(),
				SWT.OK | SWT.ICON_WARNING);
		mb.setText(Messages.getString(MFPaginatedHandler.class,
				"noSource.messageBox.title"));//$NON-NLS-1$
		mb.setMessage(Messages.getString(MFPaginatedHandler.class,
				"noSource.messageBox.message", new String[]{type, name}));//$NON-NLS-1$
		mb.open();
	}
	
	@Override
	public String getFilterTooltipText() {
		return Messages.getString(MFPaginatedHandler.class,"filter.textbox.tooltip");
	}
}
