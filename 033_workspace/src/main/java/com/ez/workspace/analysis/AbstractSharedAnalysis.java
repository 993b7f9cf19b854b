package com.ez.workspace.analysis;

import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.mu.utils.ServerUtils;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.mu.client.commands.VerifyLicenseCommand;

import java.util.EnumMap;
import java.util.Map;

/**
 * The template of the analyses. {@link #execute()}: inputs are filtered and checked, then a shared
 * analysis asks the multi-user server for a request (command, then the handling of its answer: the
 * job runs when the request is active, and waits for the server when it is pending), and a local
 * one has the licence of the client verified by a server before it goes on. The job reports back
 * with {@link #jobFinished(Integer)}.
 */
public abstract class AbstractSharedAnalysis extends EZAbstractAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	/** The object the waiting job waits on. */
	protected Object waitObj;

	/**
	 * Runs the analysis: see the class comment.
	 */
	@Override
	public void execute() {
		client = ClientAdapter.getClient();
		id = makeID();
		if (filterInputs()) {
			cancelled = true;
			return;
		}
		if (!checkBeforeExecuteCommand()) {
			return;
		}
		if (scopeIsShared()) {
			Command command = getCommandToExec();
			command.execute();
			handleCommandResult(command.getResult());
		} else {
			verifyLicenseForLocal();
		}
	}

	/**
	 * Lets the user narrow the inputs.
	 *
	 * @return true when the user cancelled
	 */
	protected boolean filterInputs() {
		return false;
	}

	/**
	 * @return whether the analysis may be run
	 */
	protected boolean checkBeforeExecuteCommand() {
		return true;
	}

	@Override
	public Command getCommandToExec() {
		Command command = new AbstractAnalysisCommand(serverHost, serverPort, client.getClientStub(), getAnalysisType());
		addCommandInputs(command);
		return command;
	}

	/**
	 * Adds the inputs of the request.
	 */
	protected void addCommandInputs(Command command) {
	}

	@Override
	protected void handleCommandResult(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
		requestID = (Integer) commResult.get(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
		RequestStatus status = (RequestStatus) commResult.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		switch (status) {
		case STATUS_ACTIVE:
			continueAnalysisForShared(commResult);
			break;
		case STATUS_PENDING:
			requestPending(commResult, requestID);
			break;
		case STATUS_DENIED:
			analysisDenied(commResult);
			break;
		default:
			analysisError(commResult);
			break;
		}
	}

	/**
	 * The request is active: goes on with the analysis.
	 */
	protected void continueAnalysisForShared(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
		continueAnalysisForShared();
	}

	/**
	 * The request is active: schedules the job.
	 */
	@Override
	protected void continueAnalysisForShared() {
		scheduleJob();
	}

	/**
	 * The client is licensed: schedules the job.
	 */
	@Override
	protected void continueAnalysisForLocal() {
		scheduleJob();
	}

	private void scheduleJob() {
		AbstractAnalysisJob job = getJob(id);
		if (job != null) {
			job.schedule();
		}
	}

	/**
	 * Asks the known servers, one after the other, whether the client is licensed for the analysis;
	 * the first that answers decides. Licensed, the analysis goes on locally.
	 */
	protected void verifyLicenseForLocal() {
		int licenseStatus = -1;
		for (Map.Entry<String, Integer> server : Utils.getServerPorts().entrySet()) {
			Command command = new VerifyLicenseCommand(server.getKey(), server.getValue(), client.getClientStub(),
					getAnalysisType());
			command.execute();
			EnumMap<AnalysisRequestReturnKeys, Object> result = command.getResult();
			Object status = result.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
			if (status == RequestStatus.STATUS_ACTIVE) {
				licenseStatus = 1;
				serverHost4Licensing = server.getKey();
				serverPort4Licensing = server.getValue();
				requestID = (Integer) result.get(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
				break;
			}
			if (status == RequestStatus.STATUS_DENIED) {
				if (ServerUtils.NOT_LICENSED.equals(result.get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON))) {
					licenseStatus = 0;
				}
				break;
			}
		}
		if (licenseStatus == 1) {
			continueAnalysisForLocal();
		} else {
			EnumMap<AnalysisRequestReturnKeys, Object> denied = new EnumMap<AnalysisRequestReturnKeys, Object>(
					AnalysisRequestReturnKeys.class);
			denied.put(AnalysisRequestReturnKeys.RETURN_KEY_STATUS, RequestStatus.STATUS_DENIED);
			denied.put(AnalysisRequestReturnKeys.RETURN_DENIED_REASON,
					licenseStatus == 0 ? ServerUtils.NOT_LICENSED : "License validation failed."); //$NON-NLS-1$
			denied.put(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID, -1);
			analysisDenied(denied);
		}
	}

	/**
	 * The server keeps the request waiting: the job is scheduled and waits until the server lets it
	 * go on.
	 */
	public void requestPending(EnumMap<AnalysisRequestReturnKeys, Object> commResult, Integer requestID) {
		if (requestID != null) {
			this.requestID = requestID;
		}
		client.addPending(this.requestID, this);
		executeWaitAnalysis(this.requestID);
	}

	/**
	 * Schedules the job of the request, waiting on {@link #waitObj}.
	 */
	protected void executeWaitAnalysis(Integer requestID) {
		AbstractAnalysisJob job = getJob(requestID);
		if (job != null) {
			waitObj = new Object();
			job.setWaitObj(waitObj);
			job.schedule();
		}
	}

	/**
	 * The server let a pending request go on: the waiting job goes on.
	 */
	public void releaseWaitObj(Client.NotificationType type, Integer requestID) {
		Object w = waitObj;
		AbstractAnalysisJob job = getJob(requestID);
		if (job != null) {
			job.setWaitObj(null);
		}
		if (w != null) {
			synchronized (w) {
				w.notifyAll();
			}
		}
	}

	/** The id of the analysis's type. */
	protected String getAnalysisId() {
		return type != null ? type.getId() : null;
	}

	/**
	 * @return the job of the analysis's id
	 */
	protected abstract AbstractAnalysisJob getJob(EZEntityID id);

	/**
	 * @return the job of a request
	 */
	protected AbstractAnalysisJob getJob(Integer requestID) {
		return getJob(id);
	}

	protected abstract EZEntityID makeID();
}
