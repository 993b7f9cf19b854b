/*
 * Background job that performs the recovery. run first asks beginJob for permission, then calls
 * ProjectManager.recoverLogicalDeleted on the annotation and records success in annRecovered.
 * RecoverAnnAnalysis reads that flag through isRecovered. RecoverAnnAnalysis.getJob sets
 * annotation, requestID and pm directly before scheduling, and the job reports back through
 * analysis.jobFinished.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.MessagesUtils;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job that recovers a logically deleted annotation.
 */
public class RecoverAnnotationJob extends AbstractAnalysisJob {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(RecoverAnnotationJob.class);
	
	protected Annotation annotation;
	protected Integer requestID;
	/**
	 * Set only after recoverLogicalDeleted returns without an exception.
	 */
	protected boolean annRecovered = false;

	ProjectManager pm;
	
	public RecoverAnnotationJob(String name) {
		super(name);
	}

	protected IStatus run(IProgressMonitor monitor) {
		IStatus result = null;
		// -1 equals IProgressMonitor.UNKNOWN, so the monitor shows indeterminate progress.
		monitor.beginTask(MessagesUtils.getAskForPermissionMsg(), -1);
		// If beginJob refuses, the job ends as cancelled without touching the database and without
		// calling jobFinished.
		if (beginJob(monitor)) {
			try {
				// recover the annotation
				
				if(pm != null){
					pm.recoverLogicalDeleted(annotation);
					annRecovered = true;
				} else {
					L.error(
							"database connection cannot be establish; pm=null!");
				}
				result = Status.OK_STATUS; 
			} catch (DbException dbe) {
				result = Status.CANCEL_STATUS; 
				AnnotationsLogUtil.err(dbe.getMessage(), dbe);
			}
			// jobFinished is reached on success, when pm is null, and after a DbException alike.
			analysis.jobFinished(requestID);
			monitor.done();
		} else {
			result = Status.CANCEL_STATUS;
		}

		return result;
	}

	public void setAnalysis(RecoverAnnAnalysis analysis) {
		this.analysis = analysis;
	}

	public void buildComponents(Composite parent) {
	}

	public void init() {
		
	}

	public boolean isDirty() {
		return false;
	}

	public void markAsDirty() {
		
	}

	@Override
	public GraphInfo getGraphInfo() {
		return null;
	}

	/**
	 * Returns false until a recovery has succeeded.
	 */
	public boolean isRecovered() {
		return annRecovered;
	}

}
