/*
 * Runs a background update of one workspace project for an analysis. With workspace autobuild
 * switched off, it refreshes the project from disk and, if autobuild had been off, asks the
 * subclass's builder for an incremental build. It then restores the setting and reports back to
 * the analysis. Callers supply the project through setProject and the request number through
 * setRequestID before the job runs, and subclasses supply the plugin ID, messages, project type
 * and builder ID.
 */
package com.ez.workspace.update;

import com.ez.internal.analysis.config.inputs.EZProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.IFinishListener;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.ui.internal.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UpdateJob extends AbstractAnalysisJob {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(UpdateJob.class);

	protected IProject project;
	protected String name;
	/**
	 * Set only by the constructor that takes an entity ID to watch; the other constructor leaves
	 * it null.
	 */
	protected EZEntityID id = null;
	protected Integer requestId;
	protected IncrementalProjectBuilder builder;

	/**
	 * Named job with caller data; no analysis is looked up here, so the given job name is kept as
	 * is.
	 */
	public UpdateJob(String theJobName, Object data) {
		super(theJobName, data);
		name = theJobName;
	}

	/**
	 * Builds a job for the analysis behind the given ID; setUser(true) marks it as started by the
	 * user, so the platform shows its progress.
	 */
	public UpdateJob(EZEntityID idToWatch) {
		super("", null); //$NON-NLS-1$
		this.id = idToWatch;
		initialize(idToWatch);
		setUser(true);
	}

	/**
	 * The job name becomes the analysis type's name only when the ID carries an analysis segment;
	 * otherwise the name stays empty and the analysis is not assigned here.
	 */
	protected void initialize(EZEntityID id) {
		// name of job will be the name of the analysis
		EZSegment sg = id.getSegment(AnalysisIDSegment.class);

		if (sg != null) {
			analysis = (AbstractAnalysis) ((AnalysisIDSegment) sg).getAnalysis();
			name = analysis.getType().getName();
			setName(name);
		}

	}

	@Override
	public abstract String getPluginID();

	@Override
	public abstract String getMessage(String key, Object[] args);

	protected abstract EZProjectInputType getProjectType();

	protected abstract String getBuilderID();

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Stays OK unless a missing project, a CoreException or a cancel replaces it; a cancel
		// wins over an error recorded while restoring autobuild.
		IStatus result = Status.OK_STATUS;
		if (project == null) {
			L.error("project is null"); //$NON-NLS-1$
			result = new Status(IStatus.ERROR, getPluginID(), Messages.getString(UpdateJob.class, "nullProject.errorLog.message")); //$NON-NLS-1$
		} else {
			boolean canceled = false;
			// The total work is unknown, so the monitor shows indeterminate progress.
			monitor.beginTask(Messages.getString(UpdateJob.class, "taskName", new String[] { project.getName() }), IProgressMonitor.UNKNOWN); //$NON-NLS-1$

			// A false answer from beginJob counts as a cancel, and nothing is refreshed or built.
			if (this.beginJob(monitor)) {

				// disable workspace autobuild while updating
				boolean auto = ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding();
				// Autobuild is turned off for the whole update so that the refresh does not set
				// off a workspace build of its own; the old value kept in auto is put back in
				// finally.
				IWorkspaceDescription wkDesc = ResourcesPlugin.getWorkspace().getDescription();
				wkDesc.setAutoBuilding(false);
				try {
					ResourcesPlugin.getWorkspace().setDescription(wkDesc);

					// Cancel is checked before each step, so a cancel stops the work before the
					// refresh or before the build.
					if (monitor.isCanceled()) {
						canceled = true;
					} else {
						// refresh project before calling builder
						project.refreshLocal(IResource.DEPTH_INFINITE, monitor);

						if (monitor.isCanceled()) {
							canceled = true;
						} else {
							// Only when autobuild was off before the job is the subclass builder
							// called explicitly, with the project passed under the "inputs"
							// argument; with autobuild on, no build is requested here.
							if (!auto) {
								Map args = new HashMap<String, Object>();
								args.put("inputs", project); //$NON-NLS-1$
								project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, getBuilderID(), args, monitor);
							}
						}
					}

				} catch (CoreException e) {
					L.error("Error while updating java project (disabling autobuild)", e); //$NON-NLS-1$
					result = new Status(IStatus.ERROR, getPluginID(), "", e); //$NON-NLS-1$
				} finally {
					// revert the autobuild setting
					try {
						// Runs after success, failure and cancel alike, so the user's autobuild
						// choice is put back; a failure to restore it turns the result into an
						// error.
						wkDesc.setAutoBuilding(auto);
						ResourcesPlugin.getWorkspace().setDescription(wkDesc);
					} catch (CoreException e) {
						L.error("Error while restoring the autobuild setting", e); //$NON-NLS-1$
						result = new Status(IStatus.ERROR, getPluginID(), "", e); //$NON-NLS-1$
					}
					monitor.done();
				}
			} else {
				canceled = true;
			}
			if (canceled) {
				result = Status.CANCEL_STATUS;
			}

			// Reached on every path that had a project, whether the job succeeded, failed or was
			// canceled, so the analysis hears that this request ended.
			analysis.jobFinished(requestId);
		}
		return result;
	}

	public void setProject(IProject p) {
		this.project = p;
	}

	public IProject getProject() {
		return this.project;
	}

	public void setRequestID(Integer requestID) {
		this.requestId = requestID;
	}

	/**
	 * An update job has no graph and no controls, needs no initialization and keeps no dirty
	 * state, so isDirty always answers false.
	 */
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

	/**
	 * Wakes one thread waiting on the shared lock object when an analysis finishes; the waiter
	 * must be in a wait call on that same object.
	 */
	private class BuildFinishedListener implements IFinishListener {

		Object wait;

		public BuildFinishedListener(Object waitObj) {
			this.wait = waitObj;
		}

		@Override
		public void analysisFinished(EZAnalysis analysis) {
			L.debug("sequential build finished"); //$NON-NLS-1$
			synchronized (wait) {
				wait.notify();
			}
		}

	}
}
