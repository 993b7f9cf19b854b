package com.ez.workspace.analysis.resources;

import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import java.util.HashMap;
import java.util.Map;

/**
 * An analysis that sends several requests (one per project), each with its own job.
 */
public abstract class MultipleAnalysis extends AbstractAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Fabrikam\n5737-B16\n\ufffd\ufffd Copyright Fabrikam Ltd. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Fabrikam Ltd.\n\n"; //$NON-NLS-1$

	private final Map<Integer, MultipleAnalysisJob> jobs = new HashMap<Integer, MultipleAnalysisJob>();

	/**
	 * @return a new job for a request
	 */
	protected abstract MultipleAnalysisJob initJob();

	/**
	 * @return the job of the request, made by {@link #initJob()} the first time
	 */
	@Override
	protected synchronized AbstractAnalysisJob getJob(Integer requestID) {
		MultipleAnalysisJob job = jobs.get(requestID);
		if (job == null) {
			job = initJob();
			job.requestId = requestID;
			jobs.put(requestID, job);
		}
		return job;
	}
}
