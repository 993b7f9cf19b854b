package com.ez.workspace.project.build;

import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.ui.internal.Messages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The action implementation to be used as a base by all the project's build
 * invoking actions.
 * 
 */
public abstract class BuildAction
	implements
		IWorkbenchWindowActionDelegate {

	private static Logger L = LoggerFactory.getLogger(BuildAction.class);

	/**
	 * The action's application window.
	 */
	private IWorkbenchWindow window;

	/**
	 * The selection that was received as parameter.
	 */
	ISelection selection;

	/**
	 * The kind of build that will be run on the projects.
	 */
	int buildKind;

	/*
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (selection == null || !(selection instanceof StructuredSelection)) {
			return;
		}
		List sl = ((StructuredSelection) selection).toList();
		Iterator iterator = sl.iterator();
		while (iterator.hasNext()) {
			final IProject selObj = (IProject) iterator.next();
			Job job = new Job(Messages.getString(BuildAction.class, "jobName")) { //$NON-NLS-1$

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					return jobRun(selObj, monitor);
				}

			};
			job.setUser(true);
			job.schedule();
		}
	}

	/**
	 * Perform the running of the job.
	 * 
	 * @param selObj
	 *            the project on which the build will be performed.
	 * @param monitor
	 *            the progress monitor.
	 * @return the status of the job.
	 */
	protected IStatus jobRun(final IProject selObj, IProgressMonitor monitor) {
		IStatus st = Status.OK_STATUS;
		try {
			selObj.build(buildKind, monitor);
		}
		catch (CoreException e) {
			L.error("error at invoking {} on project {}", buildKind, selObj, e);
			st = e.getStatus();
		}
		return st;
	}

	/*
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;

		if (selection != null) {
			L.debug("selection: {}", selection);
			boolean enabled = false;

			if (selection instanceof StructuredSelection) {
				List sl = ((StructuredSelection) selection).toList();
				enabled = (sl.size() == 1);

				enabled = enabled && Utils.readyToAnalyse(sl);

				if (enabled) {
					EZWorkspace wk = EZWorkspace.getInstance();
					for (int i = 0; enabled && i < sl.size(); i++) {
						Object obj = sl.get(i);
						if (obj instanceof IProject) {
							IProject prj = (IProject) obj;
							EZProject ezPrj = wk.getPrjModel(prj);
							if (ezPrj != null) {
								enabled = !Utils.isProjectShared(prj)
										|| Utils.isOwner(prj);
							} // ezPrj != null
						} // obj instanceof IProject
					} // for i
				} // enabled

				if (enabled) {
					boolean isAuto = ResourcesPlugin.getWorkspace().isAutoBuilding();
					if (isAuto)
						enabled = IncrementalProjectBuilder.CLEAN_BUILD == buildKind;
				}

				action.setEnabled(enabled);
			}

			if (!enabled) {
				this.selection = null;
			}
		}
	}

	/*
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/*
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
