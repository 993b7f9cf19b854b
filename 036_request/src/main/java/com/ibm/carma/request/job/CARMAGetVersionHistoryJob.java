/*
 * Refreshes the version history of each given member in turn, connecting its repository manager
 * first when needed, and merges the results into one status. Progress is counted as 1000 ticks per
 * member. Connection and synchronization errors are collected while the loop goes on, but any
 * other failure or a cancel ends the job at once.
 */
package com.ibm.carma.request.job;

import com.ibm.carma.UnsupportedCARMAOperationException;
import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.util.CAFUtils;
import com.ibm.carma.request.CARMARequestMessages;
import com.ibm.carma.transport.NotConnectedException;
import com.ibm.carma.transport.NotSynchronizedException;
import com.ibm.carma.ui.CarmaUIPlugin;
import com.ibm.carma.ui.action.custom.CustomActionUtil;
import com.ibm.carma.ui.job.AbstractCarmaJob;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;

public class CARMAGetVersionHistoryJob extends AbstractCarmaJob {

	private final CARMAMember[] carmaMembers;

	public CARMAGetVersionHistoryJob(String name, CARMAMember[] members) { 
		super(name);
		carmaMembers = members; 
		// The task memento is told how many members the job covers before it runs.
		this.getTaskMemento().customActionAccepterCount = members.length;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

		MultiStatus returnStatus = new MultiStatus("com.ibm.carma", IStatus.ERROR, //$NON-NLS-1$
					CARMARequestMessages.refreshHistoryJob_multiError, null);
		monitor.beginTask(CARMARequestMessages.refreshHistoryJob_taskName, 1000 * carmaMembers.length);

		try{
			for(CARMAMember member : carmaMembers) {
				int ticksLeft = 1000;
				if (!member.getRepositoryManager().isConnected()) {
					// A disconnected member gives a quarter of its ticks to connecting: 1000 / 4 =
					// 250, so 750 remain for the refresh.
					int ticks = ticksLeft / 4;
					ticksLeft -= ticks;
					if (!ensureConnected(member.getRepositoryManager(),
							new SubProgressMonitor(monitor, ticks))) {
						// If the connection fails, the whole job is cancelled and later members
						// are not refreshed.
						return Status.CANCEL_STATUS;
					}
				}
				
				try {
					member.refreshVersionHistoryWithMemberInfo(new SubProgressMonitor(monitor, ticksLeft), true,
							CAFUtils.getFieldKeys(member), CustomActionUtil.getCustomParametersForTask(
									getTaskMemento(), member, getActionIdentifier()));
				} catch (CoreException ce) {
					// This ends the job with this status, so errors already collected are dropped.
					return ce.getStatus();
				} catch (UnsupportedCARMAOperationException coe) {
					handleUnsupportedCARMAOperationException(coe, member, getActionIdentifier());
					return Status.CANCEL_STATUS;
				} catch (NotConnectedException nce) {
					Status errorStatus = new Status(IStatus.ERROR, "com.ibm.carma.ui", -1, //$NON-NLS-1$
							CarmaUIPlugin.getResourceString("error.carma.conn"), //$NON-NLS-1$
							nce);
					// The error is kept and the loop moves on to the next member.
					returnStatus.add(errorStatus);
				} catch (NotSynchronizedException nse) {
					Status errorStatus = new Status(IStatus.ERROR, "com.ibm.carma.ui", -1, //$NON-NLS-1$
							CarmaUIPlugin.getResourceString("error.sync", new Object[0]), //$NON-NLS-1$
							nse);
					returnStatus.add(errorStatus);
				}

				// Cancellation is checked only between members, never in the middle of a refresh.
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
			}
			
			// One error is returned by itself instead of wrapped, and no errors gives OK.
			if (returnStatus.getChildren().length == 1) {
				return returnStatus.getChildren()[0];
			} else if (returnStatus.getChildren().length > 1) {
				return returnStatus;
			} else {
				return Status.OK_STATUS;
			}
		}
		finally {
			// This runs on every return path, including early cancels and errors.
			monitor.done();
		}
	}

	@Override
	protected String getActionIdentifier() {
		return "carma.member.versions.list"; //$NON-NLS-1$
	}
}
