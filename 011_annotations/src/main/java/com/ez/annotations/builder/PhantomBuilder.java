/*
 * Eclipse project builder registered under three ids, one each for SAP, Java and C phantom
 * projects. build picks an action from the build kind and the resource delta. A FULL or
 * INCREMENTAL PhantomBuildAnalysis is created, given the project, delta and a progress child, and
 * run through execute. clean only reports progress. mustBuild walks the delta tree and decides
 * whether an incremental or auto build has any change worth compiling.
 */
package com.ez.annotations.builder;

import com.ez.annotations.internal.Activator;
import com.ez.annotations.internal.Messages;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Project builder that launches the phantom build analysis.
 * 
 */
public class PhantomBuilder extends IncrementalProjectBuilder {

	// =====================================================================================
	// =====================================================================================
	// ====
	// ==== STATIC STUFF
	// ====
	// =====================================================================================
	// =====================================================================================
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n\ufffd\ufffd Copyright Northwind Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

	/**
	 * the sap builder id
	 */
	public static final String SAP_BUILDER_ID = "com.ez.annotations.phantombuilder";
	/**
	 * the java builder id
	 */
	public static final String JAVA_BUILDER_ID = "com.ez.annotations.javaphantombuilder";
	/**
	 * Logger for build triggers and delta decisions.
	 */
	private static final Logger L = LoggerFactory
			.getLogger(PhantomBuilder.class);

	/**
	 * the c builder id
	 */
	public static final String C_BUILDER_ID = "com.ez.annotations.cphantombuilder";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.resources.IncrementalProjectBuilder#build(int,
	 * java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor pmonitor)
			throws CoreException {

		L.info("PhantomBuilder called: {}", kind);

		if (pmonitor == null) {
			pmonitor = new NullProgressMonitor();
		}
		// The 1000 ticks are all handed to the analysis as a single child further down.
		SubMonitor monitor = SubMonitor.convert(pmonitor,
				Messages.getString(PhantomBuilder.class, "progress.taskname"),
				1000);

		IProject buildProject = getProject();
		// The delta is null when no earlier build state exists. In that case any incremental or
		// auto build becomes a FULL analysis.
		IResourceDelta delta = getDelta(buildProject);

		boolean makeBuild = false;
		PhantomBuildAnalysis an = null;
		switch (kind) {
		case INCREMENTAL_BUILD:
			L.debug("incremental {}", delta);
			// The null test comes first, so mustBuild is never given a null delta.
			makeBuild = delta == null || mustBuild(delta);
			if (makeBuild) {
				an = new PhantomBuildAnalysis();
				an.type = delta == null ? PhantomBuildAnalysis.BuildType.FULL
						: PhantomBuildAnalysis.BuildType.INCREMENTAL;
			} else {
				L.debug("incremental build was ignored");
			}
			break;
		case FULL_BUILD:
			L.debug("full build");
			an = new PhantomBuildAnalysis();
			an.type = PhantomBuildAnalysis.BuildType.FULL;
			break;
		case AUTO_BUILD:
			L.debug("autobuild {}", delta);
			makeBuild = delta == null || mustBuild(delta);
			// Auto builds also require the plugin activator to be present. For example, a non-null
			// delta with a content change and no activator gives no analysis.
			if (Activator.getDefault() != null && makeBuild) {
				an = new PhantomBuildAnalysis();
				an.type = delta == null ? PhantomBuildAnalysis.BuildType.FULL
						: PhantomBuildAnalysis.BuildType.INCREMENTAL;
			} else {
				L.debug("autobuild was ignored");
			}
			break;
		default:
			L.error("unknown build trigger: {}", kind);
			break;
		}
		// No analysis exists when a build was skipped or the kind was unknown.
		if (an != null) {
			an.buildProject = buildProject;
			// This child takes all 1000 ticks of the monitor.
			an.monitor = monitor.newChild(1000);
			an.delta = delta;
			an.execute();
		}

		// This finishes the progress and clears the task name, whether or not a build ran.
		monitor.setWorkRemaining(0);
		monitor.setTaskName("");
		// Returning null asks Eclipse for no deltas of other projects on the next build.
		return null;
	}

	/**
	 * Reports the progress of a clean; no phantom analysis is executed.
	 */
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask(
				Messages.getString(PhantomBuilder.class,
						"preparingPhantom.taskname"), 10);
		/*
		 * IMPORTANT NOTE: does not run a PhantomBuildAnalysis clean.
		 */
		monitor.worked(10);
		monitor.done();
		// The superclass clean runs after this progress has been reported as done.
		super.clean(monitor);
	}

	/**
	 * Indicates if an incremental build must be executed, however this method
	 * returns true also for auto-build.
	 * 
	 * @param delta
	 *            the resources delta.
	 * @return true if an incremental build must be executed.
	 */
	private boolean mustBuild(IResourceDelta delta) {

		// Stays false unless a qualifying leaf change is found.
		boolean continueBuild = false;

		IResourceDelta d = delta;

		IResourceDelta[] affectedChildren = delta.getAffectedChildren();
		// A delta with children is judged only by its children, not by its own flags. The walk is
		// depth first and stops at the first child that needs a build.
		if (affectedChildren != null && affectedChildren.length > 0) {
			for (int i = 0; i < affectedChildren.length; i++) {
				continueBuild = mustBuild(affectedChildren[i]);
				if (continueBuild) {
					break;
				}
			}
			return continueBuild;
		}

		int flags;
		L.debug("change kind={}", d.getKind());
		flags = d.getFlags();
		IResource affected = d.getResource();
		// resources under dot folders and .prop files do not trigger a build
		String segment = affected.getProjectRelativePath().segment(0);
		// For example, ".settings/a.prefs" has the first segment ".settings" and is skipped.
		if (segment != null && segment.startsWith(".")) {
			L.debug("build ignored for resource: {}", affected);
		} else if (affected.getType() == IResource.FILE
				&& affected.getName().equalsIgnoreCase(".prop")) {
			L.debug("build ignored for resource: {}", affected);
		} else {
			// Content changes build, and encoding-only changes do not. Every other change, such as
			// an addition or a removal, builds as well.
			if ((flags & IResourceDelta.CONTENT) != 0) {
				L.debug("content changed for " + affected);
				continueBuild = true;
			} else if ((flags & IResourceDelta.ENCODING) != 0) {
				L.debug("encoding changed for: {}", affected);
			} else {
				L.debug("{}", affected);
				continueBuild = true;
			}
		}
		return continueBuild;
	}
}
