/*
 * Runs annotation recovery for a build. A full build walks the project tree and collects project
 * resources. An incremental build walks a resource delta and collects added or changed files that
 * can hold annotations. Both hand their list to lounchCompiler, which turns each workspace
 * resource into a database Resource or Project, asks the project's ProjectManager to
 * recoverAnnotations for that set, and fires the returned set as an event. setBuildProject must be
 * called first, because lounchCompiler reads the project name and server from the state it sets.
 */
package com.ez.annotations.builder;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.Utils;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains methods for the phantom compile functionality
 * 
 */
public class PhantomCompileManager {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(PhantomCompileManager.class);
	private IProject project;
	/**
	 * Starts as the build project's server. lounchCompiler then overwrites it with each resource's
	 * server, so the last resource processed decides which host the database connection uses.
	 */
	private String serverHost = null;

	private IProject getProject() {
		return project;
	}

	public void setBuildProject(IProject project) {
		this.project = project;
		serverHost = EclipseProjectsUtils.getProjectServer(project);
	}

	/**
	 * The visitor leaves changed null when no matching file was added or changed, and
	 * lounchCompiler then returns at once. If the visit throws, any files collected before the
	 * failure are still processed.
	 */
	public void incrementalBuild(IResourceDelta delta, IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, "", 100);
		PhantomDeltaVisitor visitor = new PhantomDeltaVisitor();
		try {
			delta.accept(visitor);
		} catch (CoreException e) {
			L.error("incrementalBuild()", e);
		}

		lounchCompiler(monitor, visitor.changed);
		monitor.setTaskName("");
	}

	public void fullBuild(IProgressMonitor pmonitor) {
		// The 1000 units are split into 200 for collecting projects and 800 for the compile step.
		SubMonitor monitor = SubMonitor.convert(pmonitor, "", 1000);
		monitor.subTask(Messages.getString(PhantomCompileManager.class, "preparing.subtask")); //$NON-NLS-1$
		PhantomProjectsVisitor visitor = new PhantomProjectsVisitor();
		try {
			// The visitor records only PROJECT resources, so walking from the project root
			// collects the project entry itself.
			getProject().accept(visitor);
		} catch (CoreException e) {
			L.error("fullBuild()", e);
		}
		monitor.worked(200);
		monitor.subTask(Messages.getString(PhantomCompileManager.class, "taskName")); //$NON-NLS-1$
		lounchCompiler(monitor.newChild(800), visitor.projects);
		monitor.subTask(""); //$NON-NLS-1$
		monitor.setTaskName("");
	}

	/**
	 * Passes the caller's list straight through; a null or empty list does nothing.
	 */
	public void makeRemoveCompile(IProgressMonitor monitor, List<IResource> toCompile) {
		lounchCompiler(monitor, toCompile);
	}

	/**
	 * Every list element must be an IResource, because the loop casts each element and any other
	 * type throws ClassCastException.
	 */
	private void lounchCompiler(IProgressMonitor pmonitor, List resources) {
		if (resources == null || resources.isEmpty()) {
			return;
		}

		L.info("lounch phantom compiler for resources: {}", resources);
		
		// The budget is 15 units per resource: 10 per resource inside the loop and 5 per resource
		// afterwards. For example, 4 resources give 60 units, 40 used while converting and 20 at
		// the end.
		SubMonitor monitor = SubMonitor.convert(pmonitor,
				Messages.getString(PhantomCompileManager.class, "taskName"), //$NON-NLS-1$
				15 * resources.size());
		// Holds database model objects, both Resource and Project; because it is a HashSet, equal
		// objects collapse into one entry.
		Set st = new HashSet();

		for (Iterator iter = resources.iterator(); iter.hasNext();) {
			IResource element = (IResource) iter.next();
			IProject iPrj = element.getProject();
			String host = EclipseProjectsUtils.getProjectServer(iPrj);
			// A host mismatch is only logged and does not stop the build. A null host gives no
			// warning but still replaces serverHost with null.
			if (host != null && !host.equalsIgnoreCase(serverHost)) {
				L.warn("different server hosts! old: {}, new: {}", serverHost, host);
			}
			
			L.debug("serverhost: {}", host);
			serverHost = host;			
			
			switch (element.getType()) {
			case IResource.FILE:
				// adds the resource to the resources list for phantom compile,
				// only if the resource is supported
				EZProject ezPrj = EZWorkspace.getInstance().getPrjModel(element.getProject());
				// Files the project model does not support are skipped, but they still count
				// toward the 10 units of progress per resource.
				if (ezPrj.areAnnotationsAvailable(element)) {
					Resource res = Utils.getResource(element, null);
					ResourceType type = new ResourceType(ezPrj.getDBType(element, null));
					if (type != null) {
						res.setType(type);
					}
					st.add(res);
				}
				break;
			case IResource.PROJECT:
				// A project resource is sent as a whole Project model, not file by file.
				Project prj = Utils.getProject((IProject) element, null);
				st.add(prj);
				break;
			default:
				break;
			}

			monitor.worked(10);
		}
		// Reserves exactly 5 units per resource for the database step, whatever the loop has
		// consumed.
		monitor.setWorkRemaining(5 * resources.size());
		if (!st.isEmpty()) {
			Set ret = null;
			try {
				// The connection uses the build project's name and port together with the
				// serverHost left by the last resource.
				int prjServerPort = EclipseProjectsUtils.getProjectServerPort(project, serverHost);
				ProjectManager pm = AccessPoint.getProjectManager(project.getName(), serverHost, prjServerPort);
				if (pm != null) {
					ret = pm.recoverAnnotations(st);
					L.info("{} annotations recovered from phantoms after lounch phantom compiler", ret);
				} else {
					L.warn("null ProjectManager for project: {}", project.getName());
				}

			} catch (DbException dbe) {
				AnnotationsLogUtil.err(dbe.getMessage(), dbe);
				L.error("", dbe);
			}

			// An event fires only when recovery returned a set; a missing ProjectManager or a
			// DbException leaves ret null and fires nothing.
			if (ret != null) {
				com.ez.annotations.Utils.fireEvent(ret);
			}
		}

		monitor.worked(5 * resources.size());
		monitor.setTaskName("");
	}

	// Visitor classes
	class PhantomDeltaVisitor implements IResourceDeltaVisitor {

		/**
		 * Stays null until the first matching file is seen.
		 */
		List changed = null;

		public boolean visit(IResourceDelta delta) throws CoreException {
			IResource resource = delta.getResource();

			switch (resource.getType()) {
			case IResource.FILE:
				// track only supported resources
				if (com.ez.annotations.Utils.areAnnotationsAvailable(resource)) {
					// Removed files are ignored, so deletions never reach the compiler.
					switch (delta.getKind()) {
					case IResourceDelta.ADDED:
						L.debug("resource <{}> added!", resource);
						if (changed == null) {
							changed = new ArrayList();
						}

						changed.add(resource);
						break;
					case IResourceDelta.CHANGED:
						L.debug("resource <{}> changed!", resource);
						if (changed == null) {
							changed = new ArrayList();
						}

						changed.add(resource);
						break;
					case IResourceDelta.REMOVED:
						break;
					}
				}
				break;
			}

			// Returning true makes the visitor descend into every child delta.
			return true;
		}
	}

	// Visitor classes
	class PhantomProjectsVisitor implements IResourceVisitor {

		/**
		 * Stays null when no project resource is visited.
		 */
		public List projects;

		public boolean visit(IResource resource) {
			if (resource.getType() == IResource.PROJECT) {
				if (projects == null) {
					projects = new ArrayList();
				}

				projects.add(resource);
			}

			return true;
		}
	}
}
