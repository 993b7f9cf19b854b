/*
 * Stand-in for IBM CARMA's base job (com.ibm.carma.ui.job.AbstractCarmaJob); CARMA can't be had here.
 * A job running a custom action on members, with the task's memento of chosen parameters, a reconnect
 * helper and the report of an unsupported operation.
 */
package com.ibm.carma.ui.job;

import com.ibm.carma.UnsupportedCARMAOperationException;
import com.ibm.carma.model.CARMA;
import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.RepositoryManager;
import com.ibm.carma.transport.NotConnectedException;
import com.ibm.carma.transport.NotSynchronizedException;
import com.ibm.carma.ui.CarmaUIPlugin;
import com.ibm.carma.ui.action.custom.CustomActionUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCarmaJob extends Job {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCarmaJob.class);

	/**
	 * What a task keeps between its members: how many members it runs on, and the parameters
	 * chosen for each action.
	 */
	public static class TaskMemento {
		public int customActionAccepterCount;
		private final Map<String, Object[]> parameters = new HashMap<String, Object[]>();

		public Object[] getParameters(String actionId) {
			return parameters.get(actionId);
		}

		public void setParameters(String actionId, Object[] values) {
			parameters.put(actionId, values);
		}
	}

	private final TaskMemento taskMemento = new TaskMemento();

	public AbstractCarmaJob(String name) {
		super(name);
	}

	public TaskMemento getTaskMemento() {
		return taskMemento;
	}

	/**
	 * Opens the host connection and the RAM where they are closed; false when that fails.
	 */
	protected boolean ensureConnected(RepositoryManager repositoryManager, IProgressMonitor monitor) {
		try {
			CARMA carma = repositoryManager.getCARMA();
			if (!carma.isConnected()) {
				carma.connect(monitor);
			}
			if (!repositoryManager.isConnected()) {
				repositoryManager.connect(monitor, CustomActionUtil.getCustomParameters(repositoryManager, "carma.ram.connect")); //$NON-NLS-1$
			}
			return true;
		} catch (CoreException | NotConnectedException | NotSynchronizedException e) {
			LOGGER.error(CarmaUIPlugin.getResourceString("error.carma.conn"), e); //$NON-NLS-1$
			return false;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Reports that the RAM does not support (or disabled) the action on the member.
	 */
	protected void handleUnsupportedCARMAOperationException(UnsupportedCARMAOperationException e, CARMAMember member, String actionId) {
		final String message = CarmaUIPlugin.getResourceString("error.unsupported", //$NON-NLS-1$
				new Object[] { actionId, member.getName(), e.getMessage() });
		LOGGER.error(message, e);
		if (PlatformUI.isWorkbenchRunning()) {
			Display.getDefault().asyncExec(() -> MessageDialog.openError(null, getName(), message));
		}
	}

	protected abstract String getActionIdentifier();
}
