package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.Activator;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.ImportSharedCommand;
import com.ez.workspace.ui.internal.Messages;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This analysis performs common task before import for each project in a set of
 * provided. The code is based on the pattern created by EZAnalysis.
 *
 */
public class ImportProjectAnalysis extends MultipleAnalysis
{
	/**
	 * The COPYRIGHT of this class
	 */
	public static final String	COPYRIGHT	= "\n\nLicensed Materials - Property of Acme"+"\n5737-B16"+
																																						  "\n\uFFFD\uFFFD Copyright Acme Corp. 2003, 2018."+
																																						  "\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
																																						  "\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/**
	 * slf4j logger
	 */
	private static final Logger	L			= LoggerFactory.getLogger(ImportProjectAnalysis.class);

	/**
	 * Command which is executed in the current analysis
	 */
	protected ImportSharedCommand command;

	/**
	 * monitor used for updating the progress of import job
	 */
	private IProgressMonitor	monitor;

	/**
	 * @param monitor
	 * @param servHost
	 * @param port
	 */
	public ImportProjectAnalysis(IProgressMonitor monitor, String servHost, int port)
	{
		// With a null monitor, execute() does nothing beyond fetching the client.
		this.monitor = monitor;
		this.serverHost = servHost;
		this.serverPort = port;
	}

	/**
	 * Sets the names of the projects to import
	 * 
	 * @see com.ez.workspace.analysis.EZAnalysis#setInputs(java.util.List)
	 */
	public void setInputs(List inputs)
	{
		this.inputs = inputs;
	}

	/**
	 * Executes the analysis. It mainly calls command execution. The inputs are
	 * projects names - it treats projects set passed by the importer
	 * 
	 * @see com.ez.workspace.analysis.EZAnalysis#execute(java.util.List)
	 */
	public void execute()
	{
		// The client must be set before any command is built, because getCommandToExec takes its
		// stub from it.
		client = ClientAdapter.getClient();

		// With a null monitor no project is imported.
		if (checkBeforeExecuteCommand() && monitor != null)
		{
			// 1000 units in all: 100 for the verification step and 900 shared out across the
			// projects.
			monitor.beginTask(Messages.getString(ImportProjectAnalysis.class, "beginImport.taskName"), 1000);
			monitor.setTaskName(Messages.getString(ImportProjectAnalysis.class, "importing.taskName"));
			boolean verified = verify();
			if (verified)
			{
				monitor.worked(100);
				int count = this.inputs.size();
				// Integer division: 7 projects give 128 units each, 896 in total, and done()
				// covers the rest. An empty input list throws an ArithmeticException here.
				int delta = 900 / count;
				int index = 0;
				for (Iterator iterator = this.inputs.iterator(); iterator.hasNext();)
				{
					if (monitor.isCanceled())
					{
						// On cancel, the share of every project not yet done is reported at once,
						// e.g. 7 projects with 3 done gives 128 * 4 = 512.
						monitor.worked(delta * (count - index));
						break;
					}
					String prjName = (String) iterator.next();
					monitor.subTask(Messages.getString(ImportProjectAnalysis.class, "importingProject.subtask", 
                        new String[] { prjName }));
					// The command field is overwritten for each project; the job created while
					// handling this project's result takes its command from getCommand(), so it
					// must be handled before the next iteration.
					command = this.getCommandToExec(prjName);
					command.execute();

					// Each project's result is handled before the next project's command is built.
					EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult = command.getResult();
					// handle the result of the executed command
					this.handleCommandResult(commResult);
					monitor.worked(delta);
					index++;
				}
			}
			monitor.done();
		}
	}

	/**
	 * Here some verifications can be done before executing the analysis.
	 * 
	 * @return false is the analysis should not be executed
	 */
	private boolean verify()
	{
		// verifications disabled for export/import command
		return true;
	}

	/**
	 * @return null since this feature is not offered
	 * @see com.ez.workspace.analysis.EZAnalysis#getResults()
	 */
	public Map<EZAnalysisProperty, Object> getResults()
	{
		return null;
	}

	/**
	 * Scope not needed in this analysis
	 * 
	 * @see com.ez.workspace.analysis.EZAnalysis#getScope()
	 */
	public IWorkingSet[] getScope()
	{
		return null;
	}

	/**
	 * @return null since the type of this analysis is not set
	 * @see com.ez.workspace.analysis.EZAnalysis#getType()
	 */
	public EZAnalysisType getType()
	{
		return null;
	}

	/**
	 * The scope is not necessary for this analysis.
	 * 
	 * @see com.ez.workspace.analysis.EZAnalysis#setScope(int, java.lang.Object)
	 */
	public void setScope(int scopeType, Object scope)
	{}

	/**
	 * For this analysis, setting the type has no sense, this feature is not
	 * offered.
	 * 
	 * @param type
	 */
	public void setType(EZAnalysisType type)
	{}

	/**
	 * @see com.ez.workspace.analysis.AbstractAnalysis#getJob(com.ez.internal.id.EZEntityID)
	 */
	protected AbstractAnalysisJob getJob(EZEntityID id)
	{
		// The id argument is ignored; the job is looked up by the requestID that
		// handleCommandResult just stored.
		return super.getJob(requestID);
	}

	/**
	 * the ID is not set because useless
	 * 
	 * @see com.ez.workspace.analysis.AbstractAnalysis#makeID()
	 */
	protected EZEntityID makeID()
	{
		return null;
	}

	/**
	 * @see com.ez.workspace.analysis.AbstractAnalysis#getAnalysisType()
	 */
	protected AnalysisType getAnalysisType()
	{
		return AnalysisType.IMPORT_PROJECT;
	}

	/**
	 * @see com.ez.workspace.analysis.resources.MultipleAnalysis#initJob()
	 */
	@SuppressWarnings("rawtypes")
	protected MultipleAnalysisJob initJob()
	{
		// The job copies the current command through getCommand(), so it has to be created after
		// that field points at the project being imported.
		return new ImportProjectJob(Messages.getString(ImportProjectAnalysis.class, "importProject.jobName"), null, this);
	}

	/**
	 * @return true because this is an analysis for shared projects
	 * @see com.ez.workspace.analysis.EZAnalysis#scopeIsShared()
	 */
	public boolean scopeIsShared()
	{
		return true;
	}

	/**
	 * The command executed to send the information to the server
	 * 
	 * @return
	 */
	public ImportSharedCommand getCommand()
	{
		return command;
	}

	/**
	 * Checks if we can execute the command in this context. For the import a
	 * success is allways returned.
	 * 
	 * @see com.ez.workspace.analysis.AbstractAnalysis#checkBeforeExecuteCommand()
	 */
	protected boolean checkBeforeExecuteCommand()
	{
		return true;
	}

	/**
	 * Gets the command which will be executed to import a shared project
	 * 
	 * @param projectName
	 *            The project for which the command is created
	 * @return the transport layer command, initialized with inputs and outputs
	 */
	protected ImportSharedCommand getCommandToExec(String projectName)
	{
		// Defaults are written back to the fields, so the remaining projects of the same run reuse
		// them.
		if (this.serverHost == null)
		{
			L.warn("import command without serverHost specified!");
			// set the default server host
			this.serverHost = Utils.getDefaultServerHost();
		}
		// A port of 0 counts as not set.
		if (this.serverPort == 0)
		{
			L.warn("import command without serverPort specified!");
			// set the default server port
			this.serverPort = Utils.getDefaultServerPort();
		}

		return new ImportSharedCommand(this.serverHost, this.serverPort, client.getClientStub(), projectName);
	}

	/**
	 * Handle the result of the executed command
	 * 
	 * @param commResult
	 */
	protected void handleCommandResult(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult)
	{
		// requestID is stored first because continueAnalysisForShared and requestPending look the
		// job up by it.
		requestID = (Integer) commResult.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
		RequestConstants.RequestStatus status = (RequestConstants.RequestStatus) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		String ownerID = (String) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_OWNER);
		// used only in case of shared projects; we check if the current user is the owner
		// or not
		String clientID = client.getIP().concat("_").concat(client.getWorkspace());
		// A null owner ID means not owner.
		boolean isOwner = clientID.equals(ownerID);
		command.setOwner(isOwner);

		Boolean hasUpdateRights = (Boolean) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_HAS_UPDATE_RIGHT);
		// When the server sends no update-right flag, the command keeps its own value.
		if (hasUpdateRights != null)
		{
			L.debug("has update right");
			command.setUpdateRights(hasUpdateRights);
		}

		//	get the db properties 
		Properties dbProperties = (Properties) commResult.get(RequestConstants.AnalysisRequestReturnKeys.PROJECT_DB_SETTINGS);
		// Set even when null; the job reads these properties from the command.
		command.setDbProperties(dbProperties);

		// Owner, rights and DB properties are set on the command before this switch, because the
		// job created on ACTIVE reads them from it. A null status throws here, and nothing in this
		// method catches it.
		switch (status)
		{
			case STATUS_ACTIVE:
				this.continueAnalysisForShared(commResult);
				break;
			case STATUS_PENDING:
				L.debug("operation is pending!");
				this.requestPending(commResult, requestID);
				break;
			case STATUS_DENIED:
				L.debug("operation is not allowed!");
				this.analysisDenied(commResult);
				break;
			case STATUS_ERROR:
				this.analysisError(commResult);
				break;
			default:
				break;
		}
	}

	protected void continueAnalysisForShared(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult)
	{
		// schedule() returns at once, so the job may start before the server DB settings below are
		// added.
		Job job = getJob(requestID);
		job.schedule();

		// get DB's properties for server and update Bundle's Activator settings
		Properties prop = (Properties) commResult.get(RequestConstants.AnalysisRequestReturnKeys.DATABASE_SETTINGS);
		if (prop == null)
		{
			// Settings are keyed by serverHost, so a missing set leaves nothing registered for
			// this host.
			L.warn("no DB settings for server: {}", serverHost);
		}
		else
		{
			Activator.getDefault().addSettings(serverHost, prop);
		}			
	}

	/* (non-Javadoc)
	 * @see com.ez.workspace.analysis.AbstractAnalysis#verifyLicenseForLocal()
	 */
	@Override
	protected void verifyLicenseForLocal()
	{
	}

	/* (non-Javadoc)
	 * @see com.ez.workspace.analysis.AbstractAnalysis#continueAnalysisForLocal()
	 */
	@Override
	protected void continueAnalysisForLocal()
	{
	}
}
