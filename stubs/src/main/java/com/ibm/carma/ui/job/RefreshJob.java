/*
 * Stand-in for IBM CARMA's RefreshJob (CARMA can't be had here): reloads model objects from the host
 * (see com.ibm.carma.model): connections, repository managers (or the results of one of their filters)
 * and containers, connecting their repository manager first where it is not connected.
 */
package com.ibm.carma.ui.job;

import com.ibm.carma.model.CARMA;
import com.ibm.carma.model.CARMAContainer;
import com.ibm.carma.model.RepositoryManager;
import com.ibm.carma.ui.action.custom.CustomActionUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class RefreshJob extends Job {

	private final Object[] objects;
	private final String filter;
	private final boolean force;

	/**
	 * Loads the results of the filter on each repository manager.
	 */
	public RefreshJob(String name, Object[] objects, String filter) {
		super(name);
		this.objects = objects;
		this.filter = filter;
		this.force = false;
	}

	/**
	 * Refreshes each object; force reloads contents already loaded.
	 */
	public RefreshJob(String name, Object[] objects, boolean force) {
		super(name);
		this.objects = objects;
		this.filter = null;
		this.force = force;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(getName(), objects.length);
		try {
			for (Object object : objects) {
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				RepositoryManager manager = object instanceof RepositoryManager ? (RepositoryManager) object
						: object instanceof CARMAContainer ? ((CARMAContainer) object).getRepositoryManager() : null;
				if (manager != null && !manager.isConnected()) {
					if (!manager.getCARMA().isConnected()) {
						manager.getCARMA().connect(monitor);
					}
					manager.connect(monitor, CustomActionUtil.getCustomParameters(manager, "carma.ram.connect")); //$NON-NLS-1$
				}
				if (object instanceof RepositoryManager && filter != null) {
					((RepositoryManager) object).refresh(monitor, filter, 0, force);
				} else if (object instanceof RepositoryManager) {
					((RepositoryManager) object).refresh(monitor, 0, force);
				} else if (object instanceof CARMAContainer) {
					((CARMAContainer) object).refresh(monitor, 0, force);
				} else if (object instanceof CARMA) {
					((CARMA) object).refresh();
				}
				monitor.worked(1);
			}
			return Status.OK_STATUS;
		} catch (Exception e) {
			return new Status(IStatus.ERROR, "com.ibm.carma.ui", e.getMessage(), e); //$NON-NLS-1$
		} finally {
			monitor.done();
		}
	}
}
