package com.ez.workspace.analysis;

import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import java.util.EnumMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the analyses whose job is scheduled only once the server lets a pending request go on.
 */
public abstract class AbstractAnalysis extends AbstractSharedAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AbstractAnalysis.class);

	/**
	 * The server keeps the request waiting: the client tells the analysis when it may go on.
	 */
	@Override
	public void requestPending(EnumMap<AnalysisRequestReturnKeys, Object> commResult, Integer requestID) {
		if (requestID != null) {
			this.requestID = requestID;
		}
		client.addPending(this.requestID, this);
		L.debug("request {} of {} is pending", this.requestID, getAnalysisType()); //$NON-NLS-1$
	}

	/**
	 * The server let the pending request go on: the job of the request is scheduled.
	 */
	@Override
	public void releaseWaitObj(Client.NotificationType type, Integer requestID) {
		AbstractAnalysisJob job = getJob(requestID);
		if (job != null) {
			job.schedule();
		}
	}
}
