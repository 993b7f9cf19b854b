/*
 * Runs a clean build on a selected project inside the job that BuildAction schedules, then, when
 * the workspace is auto-building, a full build in the same job with the same progress monitor. The
 * constructor sets the inherited buildKind to CLEAN_BUILD, which matters twice: it is the kind
 * passed to the first build call, and BuildAction.selectionChanged keeps an action enabled under
 * auto-building only when buildKind is CLEAN_BUILD. Failures are logged, and the exception's
 * status becomes the job's result.
 */
package com.ez.workspace.project.build;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Menu action that performs the project's clean build.
 * 
 * 
 */
public class CleanProjectMenuAction
				extends BuildAction
{

	public static final String COPYRIGHT = //
					"\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n" + //$NON-NLS-1$
									"\ufffd\ufffd Copyright Examplesoft 2003, 2016.\n" + //$NON-NLS-1$
									"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
									"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$

	private static Logger L = LoggerFactory.getLogger( CleanProjectMenuAction.class );

	/*
	 * Constructor
	 */
	public CleanProjectMenuAction() {
		// BuildAction reads this both for the build call and for the enablement check, so changing
		// it also changes when the menu entry is enabled under auto-building.
		buildKind = IncrementalProjectBuilder.CLEAN_BUILD;
	}

	/*
	 * @see BuildAction#jobRun(IProject, IProgressMonitor)
	 */
	@Override
	protected IStatus jobRun(final IProject selObj, IProgressMonitor monitor) {
		IStatus st = Status.OK_STATUS;
		try {
			selObj.build(buildKind, monitor);
			L.debug("clean finished");
			// Verify if the auto-build is on and if it is - perform a full build
			boolean isAuto = ResourcesPlugin.getWorkspace()
					.isAutoBuilding();
			// The full build is chained here only under auto-building; with auto-building off, the
			// job ends after the clean.
			if (isAuto) {
				L.debug("full build started after clean");
				selObj.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
				L.debug("full build started after clean end");
			}
		}
		catch (CoreException e) {
			L.error("error at invoking {} on project {}", buildKind, selObj, e);
			// A failing clean throws before the full build is reached, so the full build is
			// skipped; the log names buildKind (clean) even when it was the full build that
			// failed.
			st = e.getStatus();
		}
		return st;
	}

}
