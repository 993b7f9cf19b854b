/*
 * Runs the deletion of one annotation in the background. run first replaces the held annotation
 * with the latest stored version when the two differ, warning the user, then shows an OK/Cancel
 * warning dialog on the UI thread and waits for it. Only OK deletes the annotation and sets
 * annDeleted. Whenever run returns, it tells the owning analysis that the request keyed by
 * requestID was either cancelled or finished.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.annotations.internal.MessagesUtils;
import com.ez.workspace.analysis.graph.model.GraphInfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteAnnotationJob extends ManageAnnotationBaseJob {

	
	private static final Logger L = LoggerFactory.getLogger(DeleteAnnotationJob.class);

	/**
	 * Outcome of the last run; compared by identity with the Status constants at the end of run.
	 */
	IStatus result = null;

	protected Annotation annotation;
	
	protected Integer requestID;

	protected boolean annDeleted = false;
	
	private static final String MSG_DELETE_ANN = Messages.getString(DeleteAnnotationJob.class,"msgDelete");
	private static final String MSG_DELETE_TITLE = Messages.getString(DeleteAnnotationJob.class,"confirmDelBoxTitle");


	 
	/**
	 * builds the job with the given name
	 */
	public DeleteAnnotationJob(String name) {
		super(name);
	}

	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(MessagesUtils.getAskForPermissionMsg(), IProgressMonitor.UNKNOWN);
		ProjectManager pm = ((DeleteAnnotationAnalysis)analysis).pm;

		// If beginJob refuses, nothing is shown or deleted and the request is cancelled.
		if (beginJob(monitor)) {
			try {
				// check if we delete the very latest version
				if (annotation != null) {
					Annotation ann = pm.getLastVersion(annotation);
					// Versions are compared with equals: holding version 2 while version 3 is
					// stored triggers the warning, and version 3 is the one deleted.
					if (!ann.getVersion().equals(annotation.getVersion())) {
						warnModification(annotation, ann, ((DeleteAnnotationAnalysis)analysis).getAnalysisType());
						annotation = ann;
					}
				}
				
				ExecConfirmDialog exec = new ExecConfirmDialog();
				// syncExec blocks this job until the dialog closes, so the return code read below
				// is final.
				Display.getDefault().syncExec(exec);
				MessageDialog msg = exec.getDialog();
	
				if(msg.getReturnCode() == MessageDialog.OK){
	
					pm.deleteAnnotation(annotation);
					annDeleted = true;
					result = Status.OK_STATUS;
				}
				else {
					result = Status.CANCEL_STATUS;
				}
			} catch (DbException dbe) {
				result = Status.CANCEL_STATUS;
				AnnotationsLogUtil.err(dbe.getMessage(),dbe);
				L.error("could not delete from database annotation with id: {}",
						annotation.getId(), dbe);
			}
		} else {
			result = Status.CANCEL_STATUS;
		}
		monitor.done();
		// Identity checks work because result is only ever assigned these two constants.
		if (result == Status.CANCEL_STATUS) {
			analysis.cancellRequest(requestID);
		} else if (result == Status.OK_STATUS) {
			analysis.jobFinished(requestID);
		}
		return result;
	}


	public void setAnalysis(DeleteAnnotationAnalysis analysis) {
		this.analysis = analysis;
	}


	public boolean isAnnDeleted() {
		return annDeleted;
	}



	class ExecConfirmDialog implements Runnable {
		private MessageDialog msg;

		public void run() {
			String[] btns = { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
			Shell sh = null;
			// Default button index 0 preselects OK; the dialog is opened without a parent shell.
			msg = new MessageDialog(sh, MSG_DELETE_TITLE, null, MSG_DELETE_ANN, MessageDialog.WARNING, btns, 0);
			msg.open();			
		}
		
		public MessageDialog getDialog() {
			return msg;
		}
	}

	/**
	 * The job has no UI or graph state, so these overrides do nothing.
	 */
	public void buildComponents(Composite parent) {}

	@Override
	public GraphInfo getGraphInfo() {
		return null;
	}

	public void init() {}

	public boolean isDirty() {
		return false;
	}

	public void markAsDirty() {		
	}
}
