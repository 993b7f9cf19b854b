package com.ez.workspace.analysis.resources;

import com.ez.workspace.Activator;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.mu.client.commands.ImportSharedCommand;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finishes the work for command execution resulted in the corresponding analysis
 * 
 */
public class ImportProjectJob extends MultipleAnalysisJob
{
	/** The COPYRIGHT of this class */
	public static final String	COPYRIGHT			= "\n\nLicensed Materials - Property of Acme"+
													  "\n5737-B16"+
													  "\n\uFFFD\uFFFD Copyright Acme Corp. 2003, 2018."+
													  "\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
													  "\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/** slf4j logger */
	private static final Logger	L					= LoggerFactory.getLogger(ImportProjectJob.class);

	/** name of the project */
	protected String			prjName;
	/**
	 * Workspace name
	 */
	protected String			serverWksp;
	/** the server host - for methods execed by other bundles */
	protected String			serverHost;
	/** the server port - for methods execed by other bundles */
	protected int				serverPort;
	/** The command which resulted in this job */
	private ImportSharedCommand	command;

	/**
	 * Build the job
	 * 
	 * @param name
	 *            the name of the job
	 * @param waitObj
	 *            the object passed to the parent job
	 * @param analysis
	 *            analysis for which the job is created
	 */
	public ImportProjectJob(String name, Object waitObj, ImportProjectAnalysis analysis)
	{
		// waitObj is only passed on to the parent job.
		super(name, waitObj);
		// The command is captured now because the analysis reuses its command field for the next
		// project.
		this.command = analysis != null ? analysis.getCommand() : null;

		// If either is missing, the project name, host, port and analysis fields are left unset.
		if (analysis != null && this.command != null)
		{
			// initialize job
			this.analysis = analysis;
			this.prjName = command.getPrjName();
			this.serverHost = command.getServerHost();
			this.serverPort = command.getServerPort();
		}
		else
		{
			L.warn("import job without analysis or command!");
		}
	}

	/**
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IStatus run(final IProgressMonitor monitor)
	{
		IStatus result = null;

		if (beginJob(monitor))
		{
			L.debug("begin local import");
			monitor.setTaskName(Messages.getString(ImportProjectJob.class, "importingProject.taskName"));
			try
			{
				// The workspace is asked for only when the job runs, not when it is built.
				serverWksp = command.getServerWorkspace(false, null);
				boolean isOwner = command.isOwner();
				boolean hasUpdateRights = command.hasUpdateRights();

				// get the properties for database
				Properties dbProperties = command.getDbPropertires();
				EclipseProjectsUtils.importSharedProject(prjName, serverWksp, serverHost, serverPort, isOwner,
									 hasUpdateRights, dbProperties);

				// add project to notification thread for sending notifications on it changes
				IProject prj = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
				Activator.getDefault().getNotificationThread().register(prj);

				if (isOwner)
				{
					// syncExec blocks this job until the UI thread has run the dialog, and the
					// dialog is modal, so the job waits for the user to close it.
					Display.getDefault().syncExec(new Runnable()
					{
						public void run()
						{
							Shell[] shArr = Display.getDefault().getShells();
							String title = Messages.getString(ImportProjectJob.class, "message.title");
							String[] params = {prjName};
							String message = Messages.getString(ImportProjectJob.class, "newOwner.msg", 
                                params);

							// The last shell returned by the display is used as parent; with no
							// open shells this index is out of range.
							Shell shell = shArr[shArr.length - 1];
							MessageDialog.openInformation(shell, title, message);
						}
					});
				}
				result = Status.OK_STATUS;
			}
			catch (CoreException e)
			{
				L.error("error at import", e);
				// Only these checked exceptions are turned into an error status; an unchecked
				// exception leaves this method before jobFinished is called.
				result = new Status(IStatus.ERROR, "com.ez.workspace", "", e);
			}
			catch (AccessException e)
			{
				L.error("error at import", e);
				result = new Status(IStatus.ERROR, "com.ez.workspace", "", e);
			}
			catch (RemoteException e)
			{
				L.error("error at import", e);
				result = new Status(IStatus.ERROR, "com.ez.workspace", "", e);
			}
			catch (NotBoundException e)
			{
				L.error("error at import", e);
				result = new Status(IStatus.ERROR, "com.ez.workspace", "", e);
			}

			// Called after success and after a caught failure alike, so the analysis sees the
			// request as finished either way.
			analysis.jobFinished(requestId);
		}
		else
		{
			result = Status.CANCEL_STATUS;
			// When beginJob refuses to start, the request is cancelled instead of finished, and
			// CANCEL_STATUS is returned.
			analysis.cancellRequest(requestId);
		}
		return result;
	}

	/**
	 * Not used here
	 * 
	 * @see com.ez.workspace.analysis.job.AbstractAnalysisJob#buildComponents(org.eclipse.swt.widgets.Composite)
	 */
	public void buildComponents(Composite parent)
	{
		// nothing to do

	}

	/**
	 * No interested
	 * 
	 * @see com.ez.workspace.analysis.job.AbstractAnalysisJob#getGraphInfo()
	 */
	@Override
	public GraphInfo getGraphInfo()
	{

		return null;
	}

	/**
	 * No need to init
	 * 
	 * @see com.ez.workspace.analysis.job.AbstractAnalysisJob#init()
	 */
	public void init()
	{}

	/**
	 * @see com.ez.workspace.analysis.job.AbstractAnalysisJob#isDirty()
	 */
	@Override
	public boolean isDirty()
	{

		return false;
	}

	/**
	 * NA
	 * 
	 * @see com.ez.workspace.analysis.job.AbstractAnalysisJob#markAsDirty()
	 */
	@Override
	public void markAsDirty()
	{

	}
}
