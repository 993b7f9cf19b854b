/*
 * Registered by earlyStartup as a workspace listener, it hears only pre-delete events. For each
 * project about to be deleted that is open and has the Java nature, it has JavaBuilder remove the
 * project from the repository. A CoreException is only logged.
 */
package com.ez.java.compiler.builder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IStartup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes a project with the Java nature from the Java repository when the project is deleted.
 * The workbench starts it (org.eclipse.ui.startup).
 */
public class JavaProjectRemover implements IStartup, IResourceChangeListener {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(JavaProjectRemover.class);

	public void earlyStartup() {
		// Only PRE_DELETE is subscribed, so resourceChanged runs while the project still exists
		// and its nature can still be read.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_DELETE);
	}

	public void resourceChanged(IResourceChangeEvent event) {
		// For a PRE_DELETE event the resource is the project being deleted, which is why this cast
		// holds.
		IProject project = (IProject) event.getResource();
		try {
			// hasNature throws CoreException on a closed project, so isOpen is tested first and
			// closed projects are skipped.
			if (project.isOpen() && project.hasNature(JavaNature.NATURE_ID)) {
				JavaBuilder.removeProject(project, new NullProgressMonitor());
			}
		} catch (CoreException e) {
			// Logged rather than rethrown, since resourceChanged declares no checked exception.
			L.error("removing deleted project " + project.getName(), e);
		}
	}
}
