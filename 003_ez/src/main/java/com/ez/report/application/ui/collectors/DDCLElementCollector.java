package com.ez.report.application.ui.collectors;

import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.report.application.model.DDCLElementInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Lists the DDCL elements of a project with the query set by {@link #setResourcesQuery(String)},
 * whose rows are {id, name, DDCL type}, run under a shared project lock.
 */
public class DDCLElementCollector implements ResourcesCollector<DDCLElementInput> {

	private String query;

	/**
	 * @param viewName the view whose cache table ("cache" + view name) the query reads
	 */
	public DDCLElementCollector(String viewName) {
	}

	public void setResourcesQuery(String query) {
		this.query = query;
	}

	@Override
	public List<DDCLElementInput> collect(boolean useFilters, Set apps, String prjName, IProgressMonitor monitor)
			throws Exception {
		final List<DDCLElementInput> inputs = new ArrayList<DDCLElementInput>();
		IMFProjectHandler handler = ServiceUtils.getService(IMFConnectionService.class).getProjectHandler(prjName);
		handler.executeWithLock(handler, (conn, m) -> {
			String[][] rows = conn.executeSQL(query);
			for (String[] row : rows == null ? new String[0][] : rows) {
				inputs.add(new DDCLElementInput(row[1].trim(), Integer.valueOf(row[2].trim()), Integer.parseInt(row[0].trim())));
			}
		}, LockType.Shared, monitor);
		return inputs;
	}

	@Override
	public List getAvailableImages() {
		return new ArrayList();
	}
}
