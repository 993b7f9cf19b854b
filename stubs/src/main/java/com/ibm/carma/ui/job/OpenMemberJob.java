/*
 * Stand-in for IBM CARMA's OpenMemberJob (CARMA can't be had here): a job that downloads a member and
 * opens its local copy in an editor of the workbench page; subclasses run the download.
 */
package com.ibm.carma.ui.job;

import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.ui.CarmaUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public abstract class OpenMemberJob extends AbstractCarmaJob {

	private final IWorkbenchPage page;
	protected boolean forceReadOnly;

	public OpenMemberJob(String name, CARMAMember member, IWorkbenchPage page) {
		this(name, member, page, false);
	}

	public OpenMemberJob(String name, CARMAMember member, IWorkbenchPage page, boolean forceReadOnly) {
		super(name);
		this.page = page;
		this.forceReadOnly = forceReadOnly;
	}

	@Override
	protected String getActionIdentifier() {
		return CARMAMember.GET_CONTENTS_ACTION;
	}

	protected EditorOpener createEditorOpener(IFile file) {
		return new EditorOpener(file);
	}

	/**
	 * Opens the file in an editor of the job's page; run it on the UI thread. status tells how it
	 * went.
	 */
	public class EditorOpener implements Runnable {

		public IStatus status = Status.OK_STATUS;
		private final IFile file;

		EditorOpener(IFile file) {
			this.file = file;
		}

		public void run() {
			if (page == null) {
				status = new Status(IStatus.ERROR, "com.ibm.carma.ui", CarmaUIPlugin.getResourceString("openJob_noPage", new Object[] { file.getName() })); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			try {
				IDE.openEditor(page, file);
			} catch (PartInitException e) {
				status = e.getStatus();
			}
		}
	}
}
