/*
 * Searches for annotations matching a SearchedExpression, for local projects or through a shared
 * server. setInputs collects project names and a server, getCommandToExec fills in a default host
 * and port when they are unset and builds the command, and handleCommandResult stores the returned
 * request ID and acts on the status. An active request, whether shared or local, schedules a
 * single FindAnnotationJob carrying the criteria, request ID and exact-match flag, and
 * getAnnotations reads that job's result afterwards. Criteria and the exact flag must be set
 * before the job is first built, because getJob copies them only once.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A search annotation analysis.
 * input - java elements or database target 
 */
public class FindAnnotationAnalysis extends AbstractAnalysis {

	
	private static final Logger L = LoggerFactory.getLogger(FindAnnotationAnalysis.class);

	private AbstractAnalysisJob job = null;
	
	private SearchedExpression searchCriteria = null;
	
	private boolean exactSearchOfResource = false;
	
	/**
	 * stores the inputs and collects the names of their projects; the server of the first
	 * project found is used when no server is set yet
	 */
	public void setInputs(List inputs){
		this.inputs = inputs;
		EZEntityID entID = null;
		EZObjectType obj = null;
		EZProjectIDSg prgSg = null;
		IProject prj = null;
		String prjName = null;
		
		// Only EZObjectType inputs with an entity ID contribute; other inputs are stored in inputs
		// but otherwise skipped.
		for(Iterator it = this.inputs.iterator(); it.hasNext();){
			
			Object o = it.next();
			
			if(o instanceof EZObjectType){
			
				obj = (EZObjectType)o;
				entID = obj.getEntID();
				if(entID != null){
					
					prgSg = entID.getSegment(EZProjectIDSg.class);
					prj = prgSg.getEzProject().getProject();
					
					prjName = prj.getName();
					inpProjNameSet.add(prjName);
					
					// The first project to set the host wins; later projects only add their names,
					// so with inputs on two servers the command goes to the first one's server.
					if(this.serverHost == null){
						this.serverHost = EclipseProjectsUtils.getProjectServer(prj);
						this.serverPort = EclipseProjectsUtils.getProjectServerPort(prj, this.serverHost);
					}
				}
			}
		}	
	}

	protected AnalysisType getAnalysisType() {
		return AnalysisType.FIND_ANNOTATION;
	}

	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// Built once: a later getJob returns the same job, ignoring the ID and any criteria set
		// afterwards.
		if (job == null) {
			job = new FindAnnotationJob(Messages.getString(FindAnnotationAnalysis.class, "jobName"));
			((FindAnnotationJob) job).setAnalysis(this);
			((FindAnnotationJob)job).searchCriteria = searchCriteria;
			((FindAnnotationJob)job).requestID = requestID;
			((FindAnnotationJob)job).exactSearchOfResource = exactSearchOfResource; 
		}
		return job;
	}

	protected EZEntityID makeID() {
		EZEntityID id = new EZEntityID();
		AnalysisIDSegment sg = new AnalysisIDSegment(this);
		id.addSegment(sg);
		return id;
	}

	public void setSearchCriteria(SearchedExpression searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	public Set getAnnotations() {

		// Returns null before the job exists; otherwise a copy of the job's result, which is still
		// null until a search has stored one.
		return job != null ? ((FindAnnotationJob) job).getAnnotationSet() : null;
	}
	
	public boolean scopeIsShared() {
		boolean scopeIsShared = false;
		
		// With inputs, Utils decides from them; without inputs, any set server host counts as a
		// shared scope.
		if(inputs != null){
			scopeIsShared = Utils.scopeShared(inputs);
		}
		else {
			scopeIsShared = (this.serverHost != null);
		}

		return scopeIsShared;
	}
	
	public void setServerHost(String host){
		this.serverHost = host;
	}
	
	public void setServerPort(int port){
		this.serverPort = port;
	}
	
	public boolean isExactSearchOfResource() {
		return exactSearchOfResource;
	}

	public void setExactSearchOfResource(boolean exactSearchOfResource) {
		this.exactSearchOfResource = exactSearchOfResource;
	}
	
	public String getProjectName(){
		String prjName = "";
		
		// Names come from a set, so with several projects the one returned depends on the set's
		// iteration order; with none, the empty string is returned.
		Iterator<String> it = this.inpProjNameSet.iterator();
		if(it.hasNext()){
			prjName = it.next();
		}
		
		return prjName;
	}

	
	protected boolean checkBeforeExecuteCommand() {
		return true;
	}

	public Command getCommandToExec() {
		// Fallbacks in order: an explicit host or the default host; then an explicit port, the
		// port configured for that host, or the default port, with -1 meaning unset.
		if(serverHost == null){
			serverHost = Utils.getDefaultServerHost();
		}
		if(serverPort == -1){
			Integer intPort = Utils.getServerPort(serverHost); 
			if(intPort == null){
				serverPort = Utils.getDefaultServerPort();
			}
			else {
				serverPort = intPort.intValue();
			}
		}

		Command command = new AbstractAnalysisCommand(serverHost, serverPort, this.client.getClientStub(), getAnalysisType());
		addCommandInputs(command);
		return command;
	}


	protected void handleCommandResult(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) {
		// The request ID is stored before dispatching so that a job built in the active branch
		// carries it.
		this.requestID = (Integer) commResult.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
		RequestConstants.RequestStatus status = (RequestConstants.RequestStatus) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);

		// Statuses not listed fall to the default branch and do nothing.
		switch (status) {
		case STATUS_ACTIVE:
			continueAnalysisForShared();
			break;
		case STATUS_PENDING:
			L.debug("operation is pending!");
			requestPending(commResult, requestID);
			break;
		case STATUS_DENIED:
			L.debug("operation is not allowed!");
			analysisDenied(commResult);
			break;
		case STATUS_ERROR:
			analysisError(commResult);
			break;
		default:
			break;
		}
	}


	// redirect to non-shared variant
	protected void continueAnalysisForShared() {
		// The shared path takes the same route as the local one and schedules the job locally.
		continueAnalysisForLocal();
	}
	
	protected void continueAnalysisForLocal(){
		// makeID creates a new ID each time, but getJob returns the cached job once it exists, so
		// a second call schedules the same job again.
		EZEntityID id = makeID();
		job = getJob(id);
		job.schedule();
	}
}
