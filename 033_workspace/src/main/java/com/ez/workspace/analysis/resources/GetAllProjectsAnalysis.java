package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.ui.internal.Messages;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This analysis gets the names of the projects stored on a RemoteMU
 * 
 */
public class GetAllProjectsAnalysis extends AbstractAnalysis
{
	/** The COPYRIGHT of this class */
	public static final String	COPYRIGHT						= "\n\nLicensed Materials - Property of Acme"+
																  "\n5737-B16"+
																  "\n\uFFFD\uFFFD Copyright Acme Corp. 2003, 2018."+
																  "\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
																  "\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	/** slf4j logger */
	private static final Logger	L								= LoggerFactory.getLogger(GetAllProjectsAnalysis.class);

	/**
	 * Created once by getJob(EZEntityID) and reused; getJob(Integer) returns it as is, so it is
	 * null until a result has been handled.
	 */
	private AbstractAnalysisJob	job								= null;

	/** Names of projects (names and natures) which can be retrieved */
	private Map<String, String[]>	prjNames;

	/** The list of project natures that will be searched */
	private List<String>		natures;

	/**
	 * Only for interface fulfilling, does nothing
	 * 
	 * @see com.ez.workspace.analysis.EZAnalysis#setInputs(java.util.List)
	 */
	public void setInputs(List inputs)
	{}

	/**
	 * Get the results of this analysis
	 * 
	 * @return
	 */
	public Map<String, String[]> getNames()
	{
		// Nothing ever notifies this local object, so each wait simply times out after one second
		// and the loop polls isJobFinished() again.
		Object lock = new Object();
		// before getting the names it's necessary to wait until the job which
		// gets them finishes
		while (!isJobFinished())
		{
			try
			{
				synchronized (lock)
				{
					lock.wait(1000);
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt is logged, the interrupt status is restored and waiting stops, so
				// this method may return before the job has finished.
				L.error("waiting getAllProjects job to finish", e);
				Thread.currentThread().interrupt();
				break;
			}
		}
		// Stays null unless an ACTIVE result was stored by continueAnalysisForShared.
		return prjNames;
	}

	/**
	 * @see com.ez.workspace.analysis.EZAnalysis#scopeIsShared()
	 */
	public boolean scopeIsShared()
	{
		return true;
	}

	/**
	 * @see com.ez.workspace.analysis.EZAnalysis#verify()
	 */
	private boolean verify()
	{
		// verification disabled for GetAllProjects analysis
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
	 * @see com.ez.workspace.analysis.AbstractAnalysis#getJob()
	 */
	protected AbstractAnalysisJob getJob(EZEntityID id)
	{
		// The job is bound to this analysis on creation, so later calls return the same instance
		// whatever id is passed.
		if (job == null)
		{
			job = new GenericJob(Messages.getString(GetAllProjectsAnalysis.class, "getProjects.jobName")); 
			job.setAnalysis(this);
		}
		return job;
	}

	/**
	 * Since this type of analysis you don't have a real ID, only type and
	 * workspace.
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
		return AnalysisType.GET_ALL_PROJECTS;
	}

	/**
	 * @param serverHost
	 *            the serverHost to set
	 */
	public void setServerHost(String serverHost)
	{
		this.serverHost = serverHost;
	}

	/**
	 * @param serverPort
	 *            the serverPort to set
	 */
	public void setServerPort(int serverPort)
	{
		this.serverPort = serverPort;
	}

	/**
	 * @param natures
	 *            the natures to set
	 */
	public void setNatures(List<String> natures)
	{
		this.natures = natures;
	}

	/**
	 * @see com.ez.workspace.analysis.AbstractAnalysis#getJob()
	 */
	protected AbstractAnalysisJob getJob(Integer requestID)
	{
		// The request ID is ignored; this returns the single job, or null before
		// getJob(EZEntityID) has created it.
		return job;
	}

	/**
	 * Do nothing
	 */
	protected void addCommandInputs(Command command)
	{
		// nothing to do
	}

	/**
	 * Always returns true; there is no need to verify.
	 * 
	 * @see com.ez.workspace.analysis.AbstractAnalysis#checkBeforeExecuteCommand()
	 */
	protected boolean checkBeforeExecuteCommand()
	{
		return verify();
	}

	/**
	 * Gets the command which will be executed
	 * 
	 * @return
	 */
	public Command getCommandToExec()
	{
		// A missing host is only logged; the command is still built with a null host and whatever
		// port was set.
		if (serverHost == null)
		{
			L.debug("serverHost and serverPort were not set before getting the command.");
		}
		Command command = new AbstractAnalysisCommand(serverHost, serverPort, client.getClientStub(), AnalysisType.GET_ALL_PROJECTS);
		// With natures null no input entry is sent at all; an empty list sends an empty array.
		if (natures != null)
		{
			((AbstractAnalysisCommand) command).addInput(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_INPUTS,
																								  natures.toArray(new String[0]) );
		}
		return command;
	}

	/**
	 * Handle the result of the executed command
	 * 
	 * @param commResult
	 */
	protected void handleCommandResult(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult)
	{

		try
		{
			L.debug("command was executed");
			// The request ID is stored before dispatching on status, so the pending, denied and
			// error handlers can use it.
			requestID = (Integer) commResult.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);

			RequestConstants.RequestStatus status = (RequestConstants.RequestStatus) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);

			// A missing status makes this switch throw a NullPointerException, which the catch
			// below logs.
			switch (status)
			{
				case STATUS_ACTIVE:
					this.continueAnalysisForShared(commResult);
					break;
				case STATUS_PENDING:
					L.debug("operation is pending!");
					// Passes null as the request ID, unlike the import analysis, which passes
					// requestID.
					this.requestPending(commResult, null);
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
		catch (Exception ex)
		{
			// Any failure here, including a ClassCastException from an unexpected result type, is
			// logged and swallowed, so the caller never sees it.
			L.error("", ex);
		}
	}

	protected void continueAnalysisForShared(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult)
	{
		// The names must be stored before the job is scheduled, because the job reads them from
		// this analysis.
		prjNames = (Map<String, String[]>) commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_VALUES);
		// notify the job to read and store the results received
		job = getJob(id);
		job.schedule();
	}

	/* (non-Javadoc)
	 * @see com.ez.workspace.analysis.AbstractAnalysis#verifyLicenseForLocal()
	 */
	@Override
	protected void verifyLicenseForLocal()
	{
		// nothing to be done here since this analysis only works with shared projects
	}

	/* (non-Javadoc)
	 * @see com.ez.workspace.analysis.AbstractAnalysis#continueAnalysisForLocal()
	 */
	@Override
	protected void continueAnalysisForLocal()
	{
		// nothing to be done here since this analysis only works with shared projects
	}
}
