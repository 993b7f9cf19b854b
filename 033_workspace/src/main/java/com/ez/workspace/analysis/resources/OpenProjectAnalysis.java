/*
 * Opens a shared project against its server and brings the local project settings in line with the
 * server's reply. getCommandToExec resolves the project's server host and port and builds an
 * OpenSharedCommand. handleCommandResult then stores the request id, closes the project unless the
 * status is active, and sends control to the active, pending, denied or error path. On the active
 * path, continueAnalysisForShared schedules one cached GenericJob, records the server's DB
 * settings, and updates the owner, update-rights and database persistent properties, with an
 * information dialog for ownership or database changes. isOnStartup suppresses the error dialog
 * and notification registration.
 */
package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.Utils;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.Activator;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.mu.client.commands.OpenSharedCommand;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal analysis class for opening projects
 *
 */
public class OpenProjectAnalysis extends AbstractAnalysis {

	private static final Logger L = LoggerFactory.getLogger(OpenProjectAnalysis.class);
	
	/**
	 * Project being opened; every persistent property read or written here is keyed by its name.
	 */
	protected IProject prj;	
	/**
	 * Created on the first getJob call and reused afterwards, so later calls schedule the same job
	 * instance.
	 */
	private AbstractAnalysisJob job = null;
	
	/**
	 * When true, analysisError shows no dialog and continueAnalysisForShared skips registering the
	 * project with the notification thread.
	 */
	public boolean isOnStartup = false;
	
	public OpenProjectAnalysis(IProject prj) {
		super();
		this.prj = prj;
	}


	/**
	 * Inputs are ignored; the project comes only from the constructor.
	 */
	@Override
	public void setInputs(List inputs) {		
	}

	
	/**
	 * Shared state depends on the project itself, because setScope stores nothing in this class.
	 */
	public boolean scopeIsShared() {
		return com.ez.workspace.mu.client.Utils.isProjectShared(prj);
	}
	
	
	/**
	 * Posts the dialog asynchronously on the UI thread, so a non-UI caller does not block; it uses
	 * the shell of the first workbench window.
	 */
	private void displayMessage(final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
				Shell shell = window.getShell();
				MessageDialog.openInformation(shell, Messages.getString(OpenProjectAnalysis.class, "info.dialog.title"), message);			
			}
		});	
	}
	
	
	/**
	 * Verifies changes in db settings and updates project properties
	 * @param dbProperties
	 * @return <code>true</code> if at least one DB project property has been changed
	 * @throws CoreException
	 */
	private boolean verifyDatabaseChanges(Properties dbProperties) throws CoreException {
		
		// Set by any one of the six settings being written; the caller uses it to show one
		// combined message.
		boolean hasChanges = false;
				
		String prjName = prj.getName();
		
		// read the db settings sent by the server
		String pdbName  = (String) dbProperties.get("database.name");
		String phost    = (String) dbProperties.get("database.server.ip");
		String pport    = (String) dbProperties.get("database.server.port");
		String puser    = (String) dbProperties.get("database.user");
		String pinstance = (String) dbProperties.get("database.server.instance");
		String ppass    = (String) dbProperties.get("database.pass");
		
		// The server's password arrives encrypted and is decrypted here so it can be compared in
		// clear form with the stored one below.
		PasswUtil pwdUtil = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES"));
		ppass = pwdUtil.decrypt(ppass); 
		
		QualifiedName qName = Utils.buildProjectDB(prjName);
		
		String dbName = prj.getPersistentProperty(qName);
		
		// Each setting follows the same rule: write only when the server sent a non-null value and
		// nothing is stored yet or the stored value differs ignoring case. Example: stored "DB1"
		// and server "db1" count as equal, so nothing is written.
		if ( ( dbName == null || !dbName.equalsIgnoreCase(pdbName) ) && pdbName != null){
			// set
			prj.setPersistentProperty(qName, pdbName);
			hasChanges = true;
		}

		qName = Utils.buildProjectSQLHost(prjName);
		String host = prj.getPersistentProperty(qName);

		if ( ( host == null || !host.equalsIgnoreCase(phost) ) && (phost != null)){
			// set
			prj.setPersistentProperty(qName, phost);
			hasChanges = true;
		}	
		
		qName = Utils.buildProjectSQLPort(prjName);
		String port = prj.getPersistentProperty(qName);

		if ( ( port == null || !port.equalsIgnoreCase(pport) ) && (pport != null)){
			// set
			prj.setPersistentProperty(qName, pport);
			hasChanges = true;
		}
		
		qName = Utils.buildProjectSQLInstance(prjName);
		String instance = prj.getPersistentProperty(qName);

		if ( ( instance == null || !instance.equalsIgnoreCase(pinstance) ) && (pinstance != null)){
			// set
			prj.setPersistentProperty(qName, pinstance);
			hasChanges = true;
		}
		
		qName = Utils.buildProjectSQLUser(prjName);
		String user = prj.getPersistentProperty(qName);

		if ( ( user == null || !user.equalsIgnoreCase(puser) ) && (puser != null)){
			// set
			prj.setPersistentProperty(qName, puser);
			hasChanges = true;
		}	
		
		qName = Utils.buildProjectSQLPassw(prjName);
		String passw = prj.getPersistentProperty(qName);

		// password differences
		/** 
		 * NOTE ! this behaviour assumes that the password sent by the server
		 * and the password stored in the project properties
		 * are ENCRYPTED with the same key
		 */
		
		passw = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(passw);
		
		// Unlike the other settings, the password is compared case-sensitively, and the clear
		// server value is encrypted again before storing, so the property keeps its encrypted
		// form.
		if ( ( passw == null || !passw.equals(ppass) ) && ( ppass != null ) ){
			// set
			ppass = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).encrypt(ppass);
			prj.setPersistentProperty(qName, ppass);
			hasChanges = true;
		}	

		return hasChanges;
		
	}

	/**
	 * Writes the update-rights property from the server flag. If the flag is non-null and the
	 * project has no rights yet, the flag is stored directly; otherwise the second block stores
	 * true only for a true flag. Traced case by case, the stored value equals the flag, and null
	 * is stored as false.
	 */
	private void resolveUpdateRights(Boolean hasUpdateRights) {
		try {
			boolean updateRightsHaveBeenSet = false;
			if (hasUpdateRights != null) {
				boolean updateRights = com.ez.workspace.mu.client.Utils.hasUpdateRights(prj);
				if (updateRights == false) {
					L.debug("has update right");
					QualifiedName qualifiedName = com.ez.workspace.mu.client.Utils.buildUpdateRithgsPropertyName(prj.getName());
					prj.setPersistentProperty(qualifiedName, Boolean.toString(hasUpdateRights));
					updateRightsHaveBeenSet = true;
				}
			}
			if (!updateRightsHaveBeenSet) {
				L.debug("has NO update rights yet. They might be set now.");
				QualifiedName qualifiedName = com.ez.workspace.mu.client.Utils.buildUpdateRithgsPropertyName(prj.getName());
				boolean updateRights = false;
				if (hasUpdateRights != null && hasUpdateRights) {
					updateRights =true;
				}
				prj.setPersistentProperty(qualifiedName, Boolean.toString(updateRights));
				L.debug("Update rights = {}", updateRights);
			}	
		} catch (CoreException e) {
			// A failed property write is only logged, so opening continues.
			L.error("CoreException", e);
		}				
	}


	/**
	 * Builds the exception for the log. An Exception value is used as is and a RequestErrorType
	 * code leaves ex null with only a debug line. Any other value is wrapped with its string form,
	 * so a missing entry becomes an exception with the message "null". The error dialog runs
	 * synchronously, so this method waits for the user to close it before jobFinished is set.
	 */
	@Override
	public void analysisError(
			EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) 
	{
		Object err = commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_ERROR_CODE);
		Exception ex = null;
		if (err instanceof Exception) {
			ex = (Exception) err;
		} else if (err instanceof RequestConstants.RequestErrorType) {
			RequestConstants.RequestErrorType errCode = (RequestConstants.RequestErrorType) err;
			switch (errCode) {
			case ERROR_CORE_EXCEPTION:
				L.debug("coreException occured");
				break;
			case ERROR_CANCELLED_EXCEPTION:
				L.debug("operation cancelled");
				break;
				default:
			}
		} else {
			ex = new Exception(String.valueOf(err));
		}
				
		WorkspaceLogUtil.err(Messages.getString(
				OpenProjectAnalysis.class, "errorOpeningProject.errorLog.message", 
				new String[] {prj.getName()} ), 
				ex);				
		
		if (!isOnStartup) {
			Display.getDefault().syncExec(
					new Runnable() {
						public void run() {
							IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
							Shell shell = window.getShell();
							MessageDialog.openError(shell, Messages.getString(OpenProjectAnalysis.class, "error.dialog.title"), 
									Messages.getString(OpenProjectAnalysis.class, "errorOpeningProject.dialog.message"));
						}
					}
					);			
		}
		this.jobFinished = true;
	}


	/**
	 * This analysis produces no result map.
	 */
	@Override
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


	@Override
	public void setScope(int scopeType, Object scope) {
		
		
	}


	public void setType(EZAnalysisType type) {
		
		
	}


	/**
	 * The id is not used. The first call builds a GenericJob bound to this analysis, and later
	 * calls return that same instance.
	 */
	@Override
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		
		if (job == null){
			job = new GenericJob(Messages.getString(OpenProjectAnalysis.class, "openProject.jobName"));
			((GenericJob)job).setAnalysis(this);
		}
		
		L.debug("analysisID={}, job={}", requestID, job);
			
		return job;
	}


	/**
	 * Opening a project builds no entity id.
	 */
	protected EZEntityID makeID() {	
		return null;
	}

	
	protected AnalysisType getAnalysisType() {
		
		return AnalysisType.OPEN_PROJECT;
	}


	/**
	 * There is no precondition to check, so the command always runs.
	 */
	protected boolean checkBeforeExecuteCommand() {		
		return true;
	}


	/**
	 * The server comes from the project's stored settings, falling back to the default host. The
	 * port is then looked up for the resolved host, so the host must be set first. Both go into
	 * inherited fields that continueAnalysisForShared later uses.
	 */
	public Command getCommandToExec() {
		
		serverHost = EclipseProjectsUtils.getProjectServer(prj);
		if (serverHost == null){
			serverHost = com.ez.workspace.mu.client.Utils.getDefaultServerHost();
		}
		
		serverPort = EclipseProjectsUtils.getProjectServerPort(prj, serverHost);
				
		Command command = new OpenSharedCommand(
				serverHost, 
				serverPort, 
				client.getClientStub(), 
				prj.getName());
				
		return command;
	}


	protected void handleCommandResult(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) {	
		
		// The request id from the reply replaces the stored one before control is dispatched.
		requestID = (Integer) commResult.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
		RequestConstants.RequestStatus status = (RequestConstants.RequestStatus) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		
		// A pending, denied or error reply leaves the project closed. A failed close is recorded
		// as the error code only when the reply carries none, so an error sent by the server is
		// kept.
		if (status != RequestConstants.RequestStatus.STATUS_ACTIVE) {	
			// unless the request is active, we close the (current shared) project
			try {
				prj.close(new NullProgressMonitor());
			} catch (CoreException e) {
				L.error("closeproject", e);
				if (commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_ERROR_CODE) == null) {
					commResult.put(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_ERROR_CODE, e);
				}
			}
		}
		
		
		switch(status){
		case STATUS_ACTIVE:
			continueAnalysisForShared(commResult);
			break;
		case STATUS_PENDING:
			L.debug("operation is pending!");
			requestPending(commResult, null); // to override the key (analysis.key.request.id) we pass null
			break;
		case STATUS_DENIED:
			L.debug("operation is not allowed!");
			analysisDenied(commResult);
			break;
		case STATUS_ERROR:
			analysisError(commResult);
			break;
		}	
	}


	/**
	 * Runs for an active reply. The job is scheduled before the properties below are updated.
	 */
	protected void continueAnalysisForShared(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) {
		Boolean hasUpdateRights = (Boolean) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_HAS_UPDATE_RIGHT);		
		job = getJob(id);
		job.schedule();
		if (!this.isOnStartup) {
			Activator.getDefault().getNotificationThread().register(prj);
		}
		
		Properties prop = (Properties) commResult.get(RequestConstants.AnalysisRequestReturnKeys.DATABASE_SETTINGS);				
		if (prop == null) {
			L.warn("no DB settings for server: {}", serverHost);
		}		
		// The settings are stored under the server host even when they are null, after the warning
		// above.
		Activator.getDefault().addSettings(serverHost, prop);
		
		// owner associated stuff		
		String prjName = prj.getName();
		String clientIP = client.getIP();
		String clientWorksp = client.getWorkspace();
		
		// The client id is the IP, an underscore, then the workspace, for example "A" and "W" give
		// "A_W"; it must match the server's owner id exactly.
		String clientID = clientIP.concat("_").concat(clientWorksp);
		String ownerID = (String)commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_OWNER);
		boolean isNewOwner = clientID.equals(ownerID);
		boolean isOwner = com.ez.workspace.mu.client.Utils.isOwner(prj);		
		boolean hasChanges = false;
				
		this.resolveUpdateRights(hasUpdateRights);
		
		// now get the database project settings
		Properties dbProperties = (Properties) commResult.get(RequestConstants.AnalysisRequestReturnKeys.PROJECT_DB_SETTINGS);		
		
		QualifiedName qName = com.ez.workspace.mu.client.Utils.buildOwnerPropertyName(prjName);		
		try{
			// Ownership is written only when it changes, either gained or lost; when both flags
			// agree, nothing is written or shown.
			if ( isNewOwner && !isOwner ) {
				// set
				prj.setPersistentProperty(qName, Boolean.toString(true));
				String message = Messages.getString(OpenProjectAnalysis.class, "owner.msg", new String[]{prjName});
				displayMessage(message);
			} else if ( !isNewOwner && isOwner ) {
				prj.setPersistentProperty(qName, Boolean.toString(false));
				String message = Messages.getString(OpenProjectAnalysis.class, "no.owner.msg", new String[]{prjName});
				displayMessage(message);
			}				
					
			// A CoreException here or from an ownership write is logged and skips the remaining
			// updates.
			hasChanges = verifyDatabaseChanges(dbProperties);
			
			if (hasChanges){
				String message = Messages.getString(OpenProjectAnalysis.class, "db.changes.msg", new String[]{prjName});
				displayMessage(message);
			}
			
		}catch (CoreException e){
			L.error("CoreException", e);
		}				
	}


	/**
	 * Local projects need no server reconciliation; only the job is scheduled.
	 */
	protected void continueAnalysisForLocal() {
		
		job = getJob(id);
		job.schedule();
	}


}
