package com.ez.analysis.display;

import com.ez.analysis.display.view.AnalysisResultsView;

import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * From the start of the bundle on, the analysis jobs are followed, so that their results reach the
 * graphs and reports views.
 */
public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) {
		Job.getJobManager().addJobChangeListener(AnalysisResultsView.LISTENER);
	}

	@Override
	public void stop(BundleContext context) {
		Job.getJobManager().removeJobChangeListener(AnalysisResultsView.LISTENER);
	}
}
