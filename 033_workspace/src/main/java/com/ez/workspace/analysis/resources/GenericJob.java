/*
 * This waits through beginJob and returns CANCEL_STATUS when cancelled or interrupted meanwhile.
 * Otherwise it reports the end to the analysis with a null result and returns OK. It has no graph,
 * no controls and no dirty state.
 */
package com.ez.workspace.analysis.resources;

import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;

/**
 * The job of an analysis whose work is done by the request itself: it only reports the end back to
 * the analysis.
 */
public class GenericJob extends AbstractAnalysisJob {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Fabrikam\n5737-B16\n\ufffd\ufffd Copyright Fabrikam Ltd. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Fabrikam Ltd.\n\n"; //$NON-NLS-1$

	public GenericJob(String name) {
		super(name);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		if (!beginJob(monitor)) {
			return Status.CANCEL_STATUS;
		}
		// The analysis must be set before the job runs, since it is used here without a null
		// check.
		analysis.jobFinished(null);
		return Status.OK_STATUS;
	}

	@Override
	public GraphInfo getGraphInfo() {
		return null;
	}

	@Override
	public void buildComponents(Composite parent) {
	}

	@Override
	public void init() {
	}

	@Override
	public void markAsDirty() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}
}
