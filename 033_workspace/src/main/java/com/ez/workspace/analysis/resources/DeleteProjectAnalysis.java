/*
 * Deletes resources of shared projects through their server. setInputs groups the chosen resources
 * by project, and execute sends one delete command per project and acts on the status that comes
 * back. An active request schedules a DeleteProjectJob at once, and a pending one prepares the job
 * for requestPending. A denied request either schedules a local-only delete or shows a dialog, and
 * an error goes to analysisError. The project field is shared state: execute points it at each
 * project in turn, and getCommandToExec, handleCommandResult and continueAnalysisForShared all
 * read it, so they rely on being called in that order for the same project.
 */
package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.itf.RequestConstants;
import com.ez.mu.utils.ServerUtils;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.mu.client.commands.DeleteProjectCommand;
import com.ez.workspace.mu.client.commands.FinishedCommand;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All methods related to "delete project" operation.
 */
public class DeleteProjectAnalysis extends MultipleAnalysis {
	
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Acme Software\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Acme Software 2003, 2018.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	private static final Logger L = LoggerFactory.getLogger(DeleteProjectAnalysis.class);

	/**
	 * Holds the project currently handled by execute; after setInputs it is the last input's
	 * project. Most methods here and the UI runnables read it.
	 */
	private IProject				project;

	/**
	 * The last job built by getJob, replaced on each call.
	 */
	private AbstractAnalysisJob		job			= null;

	/**
	 * Passed unchanged to every DeleteProjectCommand; it is true unless set otherwise.
	 */
	private boolean					deleteContents	= true;
	
	/**
	 * resources to be deleted
	 */
	private Map<IProject, List<String>> resources = new HashMap<IProject, List<String>>();

	
	/**
	 * sets flag if contents of the project should also be deleted
	 * @param deleteContents the deleteContents to set
	 */
	public void setDeleteContents(boolean deleteContents) {
		this.deleteContents = deleteContents;
	}
	
	
	/**
	 * Each input must be an IResource or the cast throws. A project input only ensures an empty
	 * list for that project, while any other resource adds its project-relative path. For example,
	 * inputs P and P/src/A.java give P -> [src/A.java], and P alone gives P -> []. The map is
	 * never cleared, so a later call adds to it, and a repeated resource adds its path twice.
	 */
	public void setInputs(List inputs) {
		// group the relative paths of the inputs by project
		this.inputs = inputs;
		IResource res;
		Iterator iterator = inputs.iterator();
		while(iterator.hasNext()){
			res = (IResource)iterator.next();
			project = res.getProject();
			List<String> paths = resources.get(project);
			if (paths == null) {
				paths = new ArrayList<String>();
				resources.put(project, paths);
			}
			if (res.getType() != IResource.PROJECT) {
				paths.add(res.getProjectRelativePath().toString());
			}
		}
	}


	public void execute() {
		// The client has to be set here before getCommandToExec, deleteLocal and jobFinished use
		// its stub.
		client = ClientAdapter.getClient();
		
		Iterator iterator;
		Command command;
		EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult;
		
		// In this class the check ends in verify, which returns true, so every grouped project is
		// processed.
		if(checkBeforeExecuteCommand()) {
			iterator = resources.keySet().iterator();
			while (iterator.hasNext()) {
				// The shared field is moved to each key before the command is built, because
				// getCommandToExec and handleCommandResult find the paths and server through it.
				project = (IProject) iterator.next();
				
				try {
					command = getCommandToExec();
					command.execute();
					commResult = command.getResult();
					
					handleCommandResult(commResult);
				} catch (Exception ex) {
					// An exception for one project is logged and the loop goes on with the next
					// project.
					L.error("", ex);
				}
			}
		}
	}
	
	/**
	 * @param commResult
	 * @param toDel 
	 */
	public void analysisDenied(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult, IResource toDel) {
		// A denial with reason notOwner on a whole project becomes a local-only delete: a job
		// without a request ID is built for the reported name, marked to delete locally and
		// scheduled on the UI thread. Any other denial shows an information dialog, including
		// notOwner on a single resource and a null result.
		String reason = null; 		
		//check if the request was denied because the user does not own the project 
		if(commResult != null) {
			reason = (String) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_DENIED_REASON);
		}
		if(reason != null && reason.equals("notOwner") && toDel.getType() == IResource.PROJECT) {
			final String name = (String) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_PROJECT_NAME);			
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					IProject prj;
					// The current project is reused when its name matches the reported one
					// ignoring case. Otherwise a handle is taken from the workspace root.
					if(project != null && project.getName().equalsIgnoreCase(name)) {
						prj = project;
					} else {
						prj = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
					}
					// With a null request ID, getJob builds a new DeleteProjectJob and also stores
					// it in the job field.
					job = getJob(prj, null); //create the right job
					((DeleteProjectJob)job).mustDelete = true;
					((DeleteProjectJob)job).isLocalDelete = true;
					((DeleteProjectJob)job).setAnalysis(DeleteProjectAnalysis.this);
					job.schedule();
				}
			});
		} else {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// The dialog's parent is the first workbench window's shell.
					IWorkbenchWindow	window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					Shell				shell = window.getShell();
					MessageDialog.openInformation(shell, Messages.getString(DeleteProjectAnalysis.class, "requestDenied.dialog.title"), Messages.getString(DeleteProjectAnalysis.class, "requestDenied.dialog.message"));
				}
			});
		}
	}
	
	public boolean scopeIsShared() {
		return true;
	}
	
	private boolean verify() {
		return true;
	}

	public Map<EZAnalysisProperty, Object> getResults() {
		return null;
	}

	public IWorkingSet[] getScope() {
		return null;
	}

	@Override
	public EZAnalysisType getType() {
		return null;
	}

	/**
	 * @param scopeType
	 * @param scope
	 */
	public void setScope(int scopeType, Object scope) {

	}

	/**
	 * @param type
	 */
	public void setType(EZAnalysisType type) {

	}

	
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// The job is chosen from the current project and the stored requestID, whatever id is
		// passed.
		return getJob(project, requestID);
	}
	
	/**
	 * creates the job
	 * @param prj
	 * @param requestID
	 * @return the job
	 */
	protected AbstractAnalysisJob getJob(IProject prj, Integer requestID) {
		// Without a request ID a new local-delete job is made. With one, the superclass's job for
		// that ID is taken, and it must be a DeleteProjectJob for the cast below to succeed.
		if (requestID == null) {
			job = new DeleteProjectJob(Messages.getString(DeleteProjectAnalysis.class, "deleteLocalProject.jobName"), null);
		} else {
			job = super.getJob(requestID);
		}
		
		((DeleteProjectJob) job).setProject(prj);
		return job;
	}
	
	
	/**
	 * @return the MultipleAnalysisJob
	 */
	protected MultipleAnalysisJob initJob() {
		// Built for the project field as it stands at this call, and tied to this analysis.
		DeleteProjectJob jb = new DeleteProjectJob(Messages.getString(DeleteProjectAnalysis.class, "deleteSharedProject.jobName"), null);
		jb.setProject(project);
		jb.setAnalysis(this);

		return jb;
	}
	
	protected EZEntityID makeID() {
		return null;
	}

	/**
	 * should not be called for local operations
	 */
	protected void verifyLicenseForLocal() {
		// do nothing
	}
	
	/**
	 * should not be called for local operations
	 */
	protected void continueAnalysisForLocal() {
		// do nothing
	}
	
	protected AnalysisType getAnalysisType() {
		return AnalysisType.DELETE_PROJECT;
	}

	/**
	 * @param command
	 */
	protected void addCommandInputs(Command command) {
	}
	
	/**
	 * reports to server only the delete for the local file
	 */
	public void deleteLocal(IResource toDelete) {
		try {
			// The stub is looked up on serverHost and serverPort as last set by getCommandToExec,
			// and only the resource's name is sent. Remote and lookup failures are logged, so the
			// caller gets no signal.
			RequestAnalysisInterface stub = ServerUtils.getStub(serverHost, serverPort, "SharedProject");
			stub.deleteLocal(client, toDelete.getName());
		} catch (RemoteException e) {
			L.error("deleteLocal", e);
		} catch (NotBoundException e) {
			L.error("deleteLocal", e);
		}
	}
	
	/**
	 * override to add details to title
	 */
	@Override
	public String getAnalysisTitle(Integer reqID) {
		String title = null;
		// For a request ID that has a job, the title names that job's project; a job for project P
		// gives the deleteResources.jobName message filled with P. In every other case the
		// superclass title is used.
		if (reqID != null) {
			DeleteProjectJob job = (DeleteProjectJob) getJob(reqID);
			if (job != null) {
				String prjName = job.getProject().getName();
				title = Messages.getString(DeleteProjectAnalysis.class, "deleteResources.jobName", new String[] {prjName});
			} else {
				title = super.getAnalysisTitle(reqID);
			}
		} else {
			title = super.getAnalysisTitle(reqID);
		}
		
		return title;
	}


	public void jobFinished(Integer requestID, boolean hasError) {
		// A cancelled analysis reports nothing to the server but still marks itself finished and
		// notifies below.
		if (cancelled) {
			L.info("job was previously cancelled");
		} else {
			if (requestID == null) {
				// A null argument falls back to the ID kept from the last command result.
				requestID = this.requestID;
			}
			
			if (requestID != null) {
				// The project's server and port are used when a host is known; otherwise the
				// licensing server's host and port are used.
				String		server		= serverHost != null ? serverHost : serverHost4Licensing;
				Integer		port		= serverHost != null ? serverPort : serverPort4Licensing;
				
				Command command = new FinishedCommand(server, port, client.getClientStub(), requestID, getAnalysisType());
				// The error flag is sent to the server as the command's inputs.
				command.addInput(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_INPUTS, hasError);
				command.execute();
				EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult = command.getResult();
				RequestConstants.RequestStatus	status = (RequestConstants.RequestStatus) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
				// A denial is only logged, and only an error status is passed on to analysisError.
				switch (status) {
					case STATUS_DENIED:
						L.warn("finished request (id={}) was denied", requestID);
						break;
					case STATUS_ERROR:
						analysisError(commResult);
						break;
					default:
						break;
				}
				
			} else {
				L.info("cannot report finish for a job without ID");
			}
		}
		
		// Set on every path, including cancelled and ID-less ones, before waiters are notified.
		jobFinished = true;
		
		notifyFinish();
	}


	protected boolean checkBeforeExecuteCommand() {
		return verify();
	}
	
	public Command getCommandToExec() {
		Command command;
		List<String> paths = resources.get(project);
		
		// Host and port are kept in fields, not locals, so that deleteLocal and jobFinished later
		// reach the same server.
		serverHost = EclipseProjectsUtils.getProjectServer(project);
		if (serverHost == null) {
			serverHost = Utils.getDefaultServerHost();
		}
		
		serverPort = EclipseProjectsUtils.getProjectServerPort(project, serverHost);
		// A port of 0 from the project falls back to the default port.
		if (serverPort == 0) {
			serverPort = Utils.getDefaultServerPort();
		}
		
		command = new DeleteProjectCommand(serverHost, serverPort, client.getClientStub(), project.getName());
		((DeleteProjectCommand) command).setDeleteContents(deleteContents);
		
		// A non-empty path list means single resources are deleted.
		if (paths != null && !paths.isEmpty()) {
			((DeleteProjectCommand) command).setPaths(paths);
		}
		return command;
	}
	
	
	protected void handleCommandResult(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) {
		List<String> paths = resources.get(project);
		
		// Overwritten by each result, so after execute it holds the last project's request ID,
		// which getJob and jobFinished then read.
		requestID = (Integer) commResult.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
		RequestConstants.RequestStatus	status = (RequestConstants.RequestStatus) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		
		// The paths are removed from the model's sets 4, 5 and 10 only once the server has taken
		// the delete, now or after a wait; a denied or failed request keeps them.
		if ((status == RequestConstants.RequestStatus.STATUS_ACTIVE || status == RequestConstants.RequestStatus.STATUS_PENDING)
				&& paths != null && !paths.isEmpty()) {
			// remove resources to be deleted from model
			EZProject ezproject = EZWorkspace.getInstance().getPrjModel(project);
			// Any of the three sets may be null and is then skipped.
			Set set4 = ezproject.getInfo().getList(4);
			Set set5 = ezproject.getInfo().getList(5);
			Set set10 = ezproject.getInfo().getList(10);
			
			for (String path : paths.toArray(new String[0])) {
				if ((set4 != null) && (set4.contains(path))) {
					set4.remove(path);
				}
				
				if ((set5 != null) && (set5.contains(path))) {
					set5.remove(path);
				}
				
				if ((set10 != null) && (set10.contains(path))) {
					set10.remove(path);
				}
			}
		}
		
		switch (status) {
			case STATUS_ACTIVE:
				continueAnalysisForShared(commResult);
				break;
				
			case STATUS_PENDING:
				// The pending job gets the paths and is told to delete, but it is not scheduled in
				// this method; requestPending receives the request ID.
				job = getJob(project, requestID);
				if (paths != null && !paths.isEmpty()) {
					((DeleteProjectJob) job).paths = paths;
				}
				
				((DeleteProjectJob) job).mustDelete = true;
				L.debug("============> delete pending {}  -- id={}", paths, requestID);
				requestPending(commResult, requestID);
				break;
				
			case STATUS_DENIED:
				L.debug("operation is not allowed!");
				if (paths != null && !paths.isEmpty()) {
					// Only the first path's resource is passed, and it is never a project, so
					// analysisDenied shows the dialog whatever the reason.
					IResource res = project.findMember(paths.get(0));
					analysisDenied(commResult, res);
				} else {
					// A whole-project delete passes the project itself, which can lead to the
					// local-only delete in analysisDenied.
					analysisDenied(commResult, project);
				}					
				
				break;
				
			case STATUS_ERROR:
				analysisError(commResult);
				break;

			default:
				break;
		}		
	}

	
	protected void continueAnalysisForShared(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) {
		List<String> paths = resources.get(project);
		
		// Reached for an active request. The job gets the paths for a partial delete and is
		// scheduled at the end of this method.
		job = getJob(project, requestID);
		if (paths != null && !paths.isEmpty()) {
			((DeleteProjectJob) job).paths = paths;
		}
        // the server reports the resource as not deleted: the job must delete it
        RequestConstants.RequestErrorType type = (RequestConstants.RequestErrorType) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_ERROR_CODE);
        // Any other or missing error code leaves mustDelete as the job had it.
        if(type != null && type.equals(RequestConstants.RequestErrorType.RESOURCE_NOT_DELETED)){
        	((DeleteProjectJob) job).mustDelete = true;
        }
		job.schedule();
	}
}
