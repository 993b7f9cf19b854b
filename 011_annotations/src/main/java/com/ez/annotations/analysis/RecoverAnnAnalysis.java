/*
 * Recovers a logically deleted annotation through the analysis framework. setAnnotation stores the
 * annotation and adds its resources' project names to inpProjNameSet. It then uses the last of
 * those projects to decide whether the scope is shared and to fill in the server address if none
 * is set. getCommandToExec builds the request, and handleCommandResult reacts to the returned
 * status. An active status schedules a RecoverAnnotationJob, which getJob builds once and loads
 * with the annotation, request id and ProjectManager. The shared and local paths both end in that
 * same job.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recovers a logically deleted annotation.
 */
public class RecoverAnnAnalysis extends AbstractAnalysis{

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(RecoverAnnAnalysis.class);

	private boolean scopeShared;
	private Annotation ann = null;
	private AbstractAnalysisJob job = null;
	ProjectManager pm = null;
	
	/**
	 * The server host and port come from pm first, so pm must not be null. setAnnotation only
	 * looks up a project server when the host is still null.
	 */
	public RecoverAnnAnalysis(ProjectManager pm) {
		serverHost = pm.getServerIP();
		serverPort = pm.getServerPort();
		this.pm = pm;
	}

	@Override
	public void setInputs(List inputs) {
	}
	
	@Override
	protected AnalysisType getAnalysisType() {
		return AnalysisType.RECOVER_ANNOTATION;
	}

	@Override
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// The job is built once and then cached. The annotation and request id are copied into it
		// at that moment, so setAnnotation and handleCommandResult must run before the first
		// getJob call.
		if (job == null) {
			job = new RecoverAnnotationJob(Messages.getString(RecoverAnnAnalysis.class, "recoverAnnotations.jobName")); //$NON-NLS-1$
			((RecoverAnnotationJob) job).setAnalysis(this);
			((RecoverAnnotationJob) job).annotation = ann;
			((RecoverAnnotationJob) job).requestID  = requestID;
			((RecoverAnnotationJob) job).pm  = pm;
		}
		return job;
	}

	/**
	 * Set the annotation to recover.
	 * @param annotation The annotation to be recovered
	 */
	public void setAnnotation(Annotation annotation) {
		this.ann = annotation;
		if(ann != null && ann.getResources()!= null){
			String prjName = null;
			// Every resource adds its project name, but prjName keeps only the last one. For
			// example, resources in projects A then B give the set {A, B}, while sharing is judged
			// from B alone.
			for(Iterator iterator = ann.getResources().iterator(); iterator.hasNext();) {
				Resource res = (Resource) iterator.next();
				prjName =  res.getProject().getName();
				inpProjNameSet.add(prjName);									
			}
			// With an empty resource list prjName stays null, and scopeShared keeps its earlier
			// value (false by default).
			if(prjName != null){
				IProject prj = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
				if(Utils.isProjectShared(prj)){
					scopeShared = true;
					if (serverHost == null) {
						serverHost = EclipseProjectsUtils.getProjectServer(prj);
						serverPort = EclipseProjectsUtils.getProjectServerPort(prj, 
								serverHost);
					}
				}else {
					scopeShared = false;
				}
			}
		}
	}

	public boolean isAnnRecovered() {
		return ((RecoverAnnotationJob) job).isRecovered();
	}

	protected EZEntityID makeID() {
		return null;
	}

	@Override
	public boolean scopeIsShared() {
		// When inputs is non-empty, or when there is no annotation or no resource list, sharing is
		// computed from inputs. Otherwise the flag set in setAnnotation is used.
		if((inputs != null && !inputs.isEmpty()) ||
				ann == null || 
				ann.getResources() == null) {
			return Utils.scopeShared(inputs);
		}
		return scopeShared;
	}

	protected boolean checkBeforeExecuteCommand() {
		return true;
	}

	public Command getCommandToExec() {
		Command command = new AbstractAnalysisCommand(serverHost, serverPort, client.getClientStub(),
				getAnalysisType());
		addCommandInputs(command);
		return command;
	}

	protected void handleCommandResult(
			EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) {
		// requestID is saved before dispatch so that getJob can hand it to the job, which reports
		// it back through jobFinished.
		requestID = (Integer) commResult
				.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
		RequestConstants.RequestStatus status = (RequestConstants.RequestStatus) commResult
				.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		
		// STATUS_ERROR is the last case, so the missing break has no effect. Any status not listed
		// is ignored.
		switch (status) {
		case STATUS_ACTIVE:
			continueAnalysisForShared();
			break;
		case STATUS_PENDING:
			requestPending(commResult,requestID);
			break;
		case STATUS_DENIED:
			L.debug("operation is not allowed!");
			analysisDenied(commResult);
			break;
		case STATUS_ERROR:
			analysisError(commResult);
		}
	}

	protected void continueAnalysisForShared() {
		continueAnalysisForLocal();
	}

	protected void continueAnalysisForLocal() {
		// getJob returns the cached job if there is one, so every call schedules the same
		// instance.
		job = getJob(id);
		job.schedule();
	}
}
