package com.ez.workspace.analysis.resources;

import com.ez.workspace.analysis.job.AbstractAnalysisJob;

/**
 * The job of one request of a {@link MultipleAnalysis}.
 *
 * @param <T> the kind of the analysis
 */
public abstract class MultipleAnalysisJob<T> extends AbstractAnalysisJob {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Fabrikam\n5737-B16\n\ufffd\ufffd Copyright Fabrikam Ltd. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Fabrikam Ltd.\n\n"; //$NON-NLS-1$

	/** The request the job works for. */
	protected Integer requestId;

	public MultipleAnalysisJob(String name, Object waitObj) {
		super(name, waitObj);
	}
}
