package com.ez.analysis.mainframe.source.gui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The implementation of a long running action to be executed on a ResultElement
 * in a result view.
 */
public abstract class ElementActionWithJob extends ElementAction {
	private Job job;

	/**
	 * Constructor
	 */
	public ElementActionWithJob() {
		// One job per action instance, reused by every run; setUser(true) marks it as started by
		// the user.
		job = new ActionJob();
		job.setUser(true);
	}

	@SuppressWarnings("PMD")
	public abstract void execute(IProgressMonitor monitor);

	@Override
	public void run() {
		// The name is set again on each run so the job follows the action's current text.
		job.setName(this.getText());
		job.schedule();
	}

	/**
	 * Job implementation for the action execution.
	 */
	private class ActionJob extends Job {

		/**
		 * Constructor
		 */
		public ActionJob() {
			super("action job");
		}

		@Override
		@SuppressWarnings("PMD")
		protected IStatus run(IProgressMonitor monitor) {
			// The status is OK whenever execute returns, whatever it did; an exception from
			// execute passes to the job.
			execute(monitor);
			return Status.OK_STATUS;
		}
	}
}
