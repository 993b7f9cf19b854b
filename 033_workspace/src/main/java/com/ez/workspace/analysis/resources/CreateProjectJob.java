/*
 * Runs the local half of creating a shared project as a background job. Once beginJob lets it
 * start, it turns workspace auto-building off, has the injected command create the local Eclipse
 * project, and registers that project with the notification thread. It then stores the database
 * access flag from the command's properties, tells the analysis the job is done, and puts
 * auto-building back to its earlier value. setCommand has to be called before the job runs,
 * because run uses the command field with no null check. Progress runs on a monitor of 100 units.
 */
package com.ez.workspace.analysis.resources;

import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.analysis.db.utils.Utils;
import com.ez.workspace.Activator;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.commands.CreateSharedPrjCommand;
import com.ez.workspace.ui.internal.Messages;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to create a project.
 * @see CreateSharedPrjCommand
 */
public class CreateProjectJob extends AbstractAnalysisJob {
	
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Acme Software\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Acme Software 2003, 2018.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	private static final Logger L = LoggerFactory.getLogger(CreateProjectJob.class);
	
	/**
	 * Set through setCommand; run calls createLocalProject and getDBProperties on it.
	 */
	private CreateSharedPrjCommand command;
	
		
	/**
	 * @param name
	 * @param waitObj
	 */
	public CreateProjectJob(String name, Object waitObj) {
		super(name, waitObj);
	}

	/**
	 * @param name
	 */
	public CreateProjectJob(String name) {
		super(name);
	}

	public boolean isDirty() {
		return false;
	}

	public void markAsDirty() {

	}

	/**
	 * @param parent
	 */
	public void buildComponents(Composite parent) {

	}

	public void init() {

	}

	@Override
	public GraphInfo getGraphInfo() {
		// Project creation produces no graph, so callers always get null.
		return null;
	}

	/**
	 * @param pmonitor
	 * @return the status of the job
	 */
	protected IStatus run(IProgressMonitor pmonitor) {
		IStatus 		result 	= null;
		// The 100 units are spent as 30 for beginJob, then 10, 30 for the local project, 10 and
		// 20; when the start is refused, only the first 30 are used.
		SubMonitor		monitor	= SubMonitor.convert(pmonitor, 100);
		
		monitor.beginTask(Messages.getString(CreateProjectJob.class, "create.projects.task"), 100);
		
		// A false result from beginJob returns CANCEL_STATUS and skips every step below, including
		// the database flag, jobFinished and the auto-build reset.
		if (beginJob(monitor.newChild(30))) {
			// The current setting is read before it is switched off so that the end of run can
			// restore it.
			boolean					auto		= ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding();
			IWorkspaceDescription	wkspDesc	= ResourcesPlugin.getWorkspace().getDescription();
			
			try {
				monitor.worked(10);
				
				// first create the eclipse project
				// disable auto build
				wkspDesc.setAutoBuilding(false);
				// Auto-building stays off while the project's resources are created, so no build
				// is triggered part way through.
				ResourcesPlugin.getWorkspace().setDescription(wkspDesc);
				L.debug("auto={}", ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding());
				command.createLocalProject(monitor.newChild(30));
				
				monitor.worked(10);
				
				// then register the project for notifications
				String			prjName	= ((CreateProjectAnalysis) analysis).getPrjName();
				// getProject only returns a handle. The name comes from the analysis, which must
				// be a CreateProjectAnalysis for the cast above to succeed.
				IProject		prj		= ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
				
				Activator.getDefault().getNotificationThread().register(prj);
				
				// OK is set only after registration, so a checked failure in either step leaves an
				// ERROR status that carries the exception.
				result = Status.OK_STATUS;
				
				monitor.worked(20);
			} catch (AccessException e) {
				L.error("error at local create", e);
				result = new Status(IStatus.ERROR, "com.ez.workspace", "", e);
			} catch (RemoteException e) {
				L.error("error at local create", e);
				result = new Status(IStatus.ERROR, "com.ez.workspace", "", e);
			} catch (NotBoundException e) {
				L.error("error at local create", e);
				result = new Status(IStatus.ERROR, "com.ez.workspace", "", e);
			} catch (CoreException e) {
				L.error("error at local create", e);
				result = new Status(IStatus.ERROR, "com.ez.workspace", "", e);
			} finally {
				// Closes the progress in every case. A caught failure still falls through to the
				// steps after the try.
				monitor.done();
			}
			
			//saving info from imported db
			Properties dbProperties = command.getDBProperties();
			// Runs whether creation succeeded or failed.
			saveDBRestrictionFlag(dbProperties);
			
			// The analysis is notified with null after success and after a caught failure alike.
			analysis.jobFinished(null);
			
			// The description is read again instead of reusing the earlier copy, and auto-building
			// is set back to the value saved at the start. A failure here is only logged and does
			// not change result.
			wkspDesc = ResourcesPlugin.getWorkspace().getDescription();
			wkspDesc.setAutoBuilding(auto);
			try {
				ResourcesPlugin.getWorkspace().setDescription(wkspDesc);
			} catch (CoreException e) {
				L.error("error at reset autobuild", e);
			}
			L.debug("auto at finish={}", ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding());
		} else {
			result = Status.CANCEL_STATUS;
		}
		
		return result;
	}
	
	/**
	 * Nothing is written when "database.name" is missing, but "database.access" must still hold a
	 * Boolean or the unboxing throws. The URL is built for the database's server type, and SQL
	 * failures are only logged.
	 */
	private void saveDBRestrictionFlag(Properties dbProperties){
		String db = (String) dbProperties.get("database.name");
		String host = (String) dbProperties.get("database.server.ip");
		String port = (String) dbProperties.get("database.server.port");
		String instance = (String) dbProperties.get("database.server.instance");
		String user = (String) dbProperties.get("database.user");
		String passw = (String) dbProperties.get("database.pass");
		boolean hasRestriction = (Boolean)dbProperties.get("database.access"); 
		if(db!=null){	
			String url = DBPreferencesUtil.getDBServerURL((String) dbProperties.get("database.server.type"), host, port, instance, db);
			try {
				Utils.saveDBSharedRestriction(url, db, user, passw, hasRestriction);
			} catch (SQLException e) {
				L.error("saveDBRestrictionFlag()", e);
			}
		}
	}
	
	/**
	 * @return the command
	 */
	public CreateSharedPrjCommand getCommand() {
		return command;
	}
	
	/**
	 * @param command the command to set
	 */
	public void setCommand(CreateSharedPrjCommand command) {
		this.command = command;
	}

}
