/*
 * This abstract base for update analyses handles each project input either through a server
 * command (shared scope) or through a license check followed by a local job. setInputs keeps the
 * project inputs, collects project names, and records a server host and port. execute gets the
 * client and, for each input, chooses a path through scopeIsShared. The shared path runs an
 * analysis command and dispatches on the request status it returns; the local path runs a license
 * command and, when licensed, schedules the JobType job for the project. Failures are logged and
 * reported through notifyFinish, and subclasses supply jobs through getJob and can override the
 * protected hooks.
 */
package com.ez.workspace.update;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.mu.client.commands.VerifyLicenseCommand;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a abstract analysis class to hold the common methods and storage
 * the diff between local mode and shared mode
 * 
 * @param <JobType> the update job type
 */
public abstract class GenericUpdateAnalysis<JobType extends UpdateJob> extends AbstractAnalysis
{
	/**
	 * for copyright
	 */
	public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of ExampleCo\n" + "5737-B16\n" + "\ufffd\ufffd Copyright ExampleCo Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";

	/**
	 * logger
	 */
	private static final Logger L = LoggerFactory.getLogger(GenericUpdateAnalysis.class);

	/**
	 * type of analysis
	 */
	protected static AnalysisType type;

	/**
	 * create new updateAnalysis.
	 */
	public GenericUpdateAnalysis()
	{
		super();
	}

	/**
	 * Each call replaces inputs with a new list. Elements that are not EZObjectType are skipped,
	 * and an input without an entity ID is kept but adds no project name and no server.
	 */
	@Override
	@SuppressWarnings( "rawtypes" )
	public void setInputs(final List inputs)
	{
		this.inputs = new ArrayList<EZObjectType>();
		for(final Object o : inputs)
		{
			if(o instanceof EZObjectType)
			{
				final EZProjectInputType prjInputType = (EZProjectInputType)o;
				this.inputs.add(prjInputType);

				final EZEntityID entityID = prjInputType.getEntID();
				if(entityID != null)
				{
					final EZProjectIDSg prgSg = entityID.getSegment(EZProjectIDSg.class);
					final IProject prj = prgSg.getEzProject().getProject();
					final String prjName = prj.getName();
					this.inpProjNameSet.add(prjName);

					// Host and port are taken once, from the first project seen while serverHost
					// is still null. Later inputs do not change them, even if they belong to other
					// servers.
					if(serverHost == null)
					{
						serverHost = EclipseProjectsUtils.getProjectServer(prj);
						serverPort = EclipseProjectsUtils.getProjectServerPort(prj, serverHost);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @see com.ez.workspace.analysis.AbstractAnalysis#getAnalysisType()
	 */
	@Override
	protected AnalysisType getAnalysisType()
	{
		// type is a static field, so one value is shared by every instance of every subclass, and
		// assigning it changes the result for all of them.
		return type;
	}

	/**
	 * construct id for analysis.
	 * 
	 * @return -
	 */
	@Override
	protected EZEntityID makeID()
	{
		// The ID holds only an analysis segment. continueAnalysisForLocal clones this.id and adds
		// a project segment to the copy.
		final EZEntityID id = new EZEntityID();
		final AnalysisIDSegment seg = new AnalysisIDSegment(this);
		id.addSegment(seg);
		return id;
	}

	/**
	 * find is local mode or shared mode
	 * 
	 * @return -
	 */
	public boolean scopeIsShared()
	{
		// determine scope from the inputs
		boolean scopeIsShared = Utils.scopeShared(this.inputs);

		// object inputs may be null, so decide by serverHost set before
		if(this.inputs == null)
		{
			// When inputs is null, the result of Utils.scopeShared is overridden: the scope is
			// shared exactly when setInputs recorded a server host.
			scopeIsShared = (serverHost != null);
		}
		return scopeIsShared;
	}

	/**
	 * execute if local, execute if shared.
	 * 
	 * @see com.ez.workspace.analysis.AbstractAnalysis#execute()
	 */
	@Override
	public void execute()
	{
		// The client is fetched on every run. getCommandToExec and verifyLicenseForLocal both use
		// it, so they rely on execute having set it.
		this.client = ClientAdapter.getClient();

		if(checkBeforeExecuteCommand())
		{
			for(final Object o : this.inputs)
			{
				final EZProjectInputType prjInputType = (EZProjectInputType)o;
				try
				{
					// The scope is computed again for each input, but it depends on the whole
					// input list and the stored host, so every input takes the same path.
					if(scopeIsShared())
					{
						final Command command = getCommandToExec(prjInputType);
						command.execute();

						final EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult = command.getResult();
						handleCommandResult(commResult, prjInputType);
					}
					else
					{
						verifyLicenseForLocal(prjInputType);
					}
				}
				catch(Exception e)
				{
					// A failure on one input ends that input with notifyFinish, and the loop goes
					// on to the next input.
					L.error("Caught exception while executing analysis",e);
					notifyFinish();
				}
			}
		}
	}

	/**
	 * @return Is this analysis initialized correctly? For example, can client
	 *         connect to server, does database exist, ...
	 */
	protected boolean checkBeforeExecuteCommand()
	{
		// By default this check always passes.
		return true;
	}

	/**
	 * @return the command to execute when running shared analysis
	 * @param prjInputType
	 *            input
	 */
	protected Command getCommandToExec(final EZProjectInputType prjInputType)
	{
		final EZProjectIDSg prjID = prjInputType.getEntID().getSegment(EZProjectIDSg.class);
		final IProject prj = prjID.getEzProject().getProject();

		// This only logs; the command is still built with a null host.
		if(serverHost == null)
			L.debug("serverHost and serverPort were not set before getting the command.");
		final Command cmd = new AbstractAnalysisCommand(serverHost, serverPort, this.client.getClientStub(), type);
		// The project name is the only request input added.
		cmd.addInput(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, prj.getName());
		return cmd;
	}

	/**
	 * handle the result of executing a shared analysis command
	 * 
	 * @param commResult
	 *            -
	 * @param prjInputType
	 *            -
	 */
	protected void handleCommandResult(final EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult, final EZProjectInputType prjInputType)
	{
		// The request ID is stored on the instance, so with several inputs the last input's ID
		// remains.
		this.requestID = (Integer)commResult.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
		final RequestConstants.RequestStatus status = (RequestConstants.RequestStatus)commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		// ACTIVE schedules the job and PENDING is handed to requestPending without finishing.
		// DENIED and ERROR end with notifyFinish, and any other status does nothing.
		switch(status)
		{

			case STATUS_ACTIVE:
				continueAnalysisForShared(prjInputType);
				break;

			case STATUS_PENDING:
				L.debug("operation is pending!");
				requestPending(commResult, this.requestID);
				break;

			case STATUS_DENIED:
				L.debug("operation is not allowed!");
				notifyFinish();
				break;

			case STATUS_ERROR:
				analysisError(commResult);
				notifyFinish();
				break;

		}
	}

	/**
	 * call the job scheduler for executing a shared analysis
	 * 
	 * @param prjInputType
	 *            -
	 */
	@SuppressWarnings( "unchecked" )
	protected void continueAnalysisForShared(final EZProjectInputType prjInputType)
	{
		final EZProjectIDSg prjID = prjInputType.getEntID().getSegment(EZProjectIDSg.class);
		final IProject prj = prjID.getEzProject().getProject();

		// The shared path builds the job from the input's own entity ID, not from an analysis ID
		// plus a project segment as the local path does.
		final JobType job = (JobType)getJob(prjInputType.getEntID());
		job.setProject(prj);

		job.schedule();

	}

	/**
	 * checks the license locally
	 * 
	 * @param prjInputType
	 *            the input type
	 */
	protected void verifyLicenseForLocal(final EZProjectInputType prjInputType)
	{
		L.debug("Verifying license for local analysis");
		// The value starts at -1 and becomes 1 for ACTIVE. It becomes 0 only for DENIED with the
		// exact reason "Client is not licensed." For example, a PENDING reply, or DENIED with
		// another reason, stays -1 and is reported as "License validation failed."
		Integer licenseStatus = -1;
		EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult = new EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object>(
			RequestConstants.AnalysisRequestReturnKeys.class);
		// The license is checked against the host and port recorded by setInputs, even on the
		// local path.
		final Command command = new VerifyLicenseCommand(serverHost, serverPort, this.client.getClientStub(), getAnalysisType());
		command.execute();
		commResult = command.getResult();
		final RequestConstants.RequestStatus status = (RequestConstants.RequestStatus)commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		switch(status)
		{

			case STATUS_ACTIVE:
				licenseStatus = 1;
				break;

			case STATUS_DENIED:
				final Object reason = commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_DENIED_REASON);
				if(reason != null && reason.equals("Client is not licensed."))
				{
					licenseStatus = 0;
				}
				break;

		}
		// Outcomes 0 and -1 both rewrite the result as DENIED with request ID -1, differ only in
		// the reason text, and pass it to analysisDenied. Outcome 1 schedules the local job.
		switch(licenseStatus)
		{
			case 0:
				commResult.put(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS, RequestConstants.RequestStatus.STATUS_DENIED);
				commResult.put(RequestConstants.AnalysisRequestReturnKeys.RETURN_DENIED_REASON, "Client is not licensed.");
				commResult.put(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID, -1);
				analysisDenied(commResult);
				break;
			case 1:
				continueAnalysisForLocal(prjInputType);
				// local license check succeeded, client has a
				// valid license, continue the analysis
				break;
			case -1:
				commResult.put(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS, RequestConstants.RequestStatus.STATUS_DENIED);
				commResult.put(RequestConstants.AnalysisRequestReturnKeys.RETURN_DENIED_REASON, "License validation failed.");
				commResult.put(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID, -1);
				analysisDenied(commResult);
				break;
		}
	}

	/**
	 * call the job scheduler for executing analysis locally
	 * 
	 * @param prjInputType
	 *            -
	 */
	@SuppressWarnings( "unchecked" )
	protected void continueAnalysisForLocal(final EZProjectInputType prjInputType)
	{

		final EZProjectIDSg prjID = prjInputType.getEntID().getSegment(EZProjectIDSg.class);
		final IProject prj = prjID.getEzProject().getProject();

		try
		{
			// Cloning leaves this.id unchanged, so each project's job gets its own ID made of the
			// analysis segment followed by the project segment.
			final EZEntityID clone = this.id.clone();
			clone.addSegment(prjID);

			final JobType job = (JobType)getJob(clone);
			job.setProject(prj);

			job.schedule();
		}
		catch(Exception e)
		{
			// A failure here is logged and the analysis is marked finished.
			L.error("Caught exception while continueAnalysisForLocal()",e);
			notifyFinish();
		}
	}

}
