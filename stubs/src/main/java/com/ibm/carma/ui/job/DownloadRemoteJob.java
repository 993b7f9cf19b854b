/*
 * Stand-in for IBM CARMA's DownloadRemoteJob (CARMA can't be had here): downloads members into local
 * files; subclasses run the download. Text members are converted from the host code page to the
 * local one, binary members are copied as they are.
 */
package com.ibm.carma.ui.job;

import com.ibm.carma.model.Action;
import com.ibm.carma.model.CARMA;
import com.ibm.carma.model.CARMAContent;
import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.CARMAReturn;
import com.ibm.carma.model.FileReturn;
import com.ibm.carma.ui.CarmaUIPlugin;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.slf4j.LoggerFactory;

public abstract class DownloadRemoteJob extends AbstractCarmaJob {

	protected IFile[] files;
	private final CARMAMember[] members;
	private final boolean keepHistory;

	public DownloadRemoteJob(String name, IFile file, CARMAMember member, boolean keepHistory) {
		super(name);
		this.files = new IFile[] { file };
		this.members = new CARMAMember[] { member };
		this.keepHistory = keepHistory;
	}

	@Override
	public abstract IStatus run(IProgressMonitor monitor);

	/**
	 * The member to download into the file, null when the file is not one of this job's.
	 */
	protected CARMAMember findCARMAMember(IFile file) {
		for (int i = 0; i < files.length; i++) {
			if (files[i].equals(file)) {
				return members[i];
			}
		}
		return null;
	}

	protected String getActionId() {
		return CARMAMember.GET_CONTENTS_ACTION;
	}

	@Override
	protected String getActionIdentifier() {
		return getActionId();
	}

	/**
	 * Writes the downloaded contents into the file (kept in the local history when asked).
	 */
	protected IStatus setFileContents(IProgressMonitor monitor, IFile file, FileReturn contents, CARMAMember member) {
		byte[] bytes = contents.getContents();
		if (!member.isBinary()) {
			bytes = new String(bytes, CARMA.charset(member.getRemoteCodepage())).getBytes(CARMA.charset(member.getLocalCodepage()));
		}
		try {
			if (file.exists()) {
				file.setContents(new ByteArrayInputStream(bytes), true, keepHistory, monitor);
			} else {
				file.create(new ByteArrayInputStream(bytes), true, monitor);
			}
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return e.getStatus();
		}
	}

	protected Action getActionFromReturns(CARMAReturn carmaReturn) {
		return carmaReturn.getAction();
	}

	/**
	 * Shows the values that the action returned for each member.
	 */
	protected void displayCustomReturns(String actionId, Map<? extends CARMAContent, ? extends CARMAReturn> returns) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<? extends CARMAContent, ? extends CARMAReturn> entry : returns.entrySet()) {
			text.append(((CARMAMember) entry.getKey()).getName()).append(':');
			entry.getValue().getReturnValues().forEach((key, value) -> text.append(' ').append(key.getParameterId()).append('=').append(value));
			text.append('\n');
		}
		final String message = CarmaUIPlugin.getResourceString("customReturns_message", new Object[] { actionId, text }); //$NON-NLS-1$
		LoggerFactory.getLogger(DownloadRemoteJob.class).info(message);
		if (PlatformUI.isWorkbenchRunning()) {
			Display.getDefault().asyncExec(() -> MessageDialog.openInformation(null, getName(), message));
		}
	}
}
