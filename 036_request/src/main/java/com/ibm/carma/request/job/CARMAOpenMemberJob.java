package com.ibm.carma.request.job;

import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.request.CARMARequestUtil;
import com.ibm.carma.request.model.CARMARepositoryResource;
import com.ibm.carma.ui.CarmaUIPlugin;
import com.ibm.carma.ui.job.OpenMemberJob;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;


/**
 * Extracts the member through the parent job, then opens it in an editor and drops any filter
 * view.
 */
public class CARMAOpenMemberJob extends CARMAExtractMemberJob {
	private CARMAMember member;

	/**
	 * Construct a CARMAOpenMemberJob with an existing member.
	 * 
	 * @param name The job name 
	 * @param member The CARMAMember
	 * @param page The active IWorkbenchPage
	 */
	public CARMAOpenMemberJob(String name, CARMAMember member, IWorkbenchPage page) {
		super(name, member, page);
		this.member = member;
	}
	
	public CARMAOpenMemberJob(String name, CARMAMember member, IWorkbenchPage page, boolean forceReadOnly) {
		super(name, member, page, forceReadOnly);
		this.member = member;
	}
	
	public CARMAOpenMemberJob(String name, CARMARepositoryResource resource, IWorkbenchPage page, boolean forceReadOnly){
		super(name, resource, page, forceReadOnly);
		// The resource's underlying object must be a CARMAMember, or this cast throws
		// ClassCastException.
		member = (CARMAMember) resource.getResource();
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus status = super.run(monitor);
		// This is an identity check, so only the shared OK_STATUS instance leads to opening an
		// editor.
		if (status == Status.OK_STATUS) {
				monitor.beginTask(
						CarmaUIPlugin.getResourceString("openJob_taskName", new Object[] { member.getName() }), 100);//$NON-NLS-1$
				try {
					final OpenMemberJob.EditorOpener opener = this.createEditorOpener(input);
					// The opener runs on the display thread, and this job waits for it to finish.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							BusyIndicator.showWhile(Display.getCurrent(),
									opener);
						}
					});
					status = opener.status;
				} finally {
					monitor.done();
				}
		}
		
		// This runs whatever the extract status was. Clearing the string makes a repeated run skip
		// the removal.
		if (resource != null){
			// Remove any filter view when the job is terminated
			String filterString = resource.getFilterString();
			if (filterString != null){
				CARMARequestUtil.removeFilterView(resource,filterString);
				resource.setFilterString(null);
			}
		}
		return status;
	}
	
}
