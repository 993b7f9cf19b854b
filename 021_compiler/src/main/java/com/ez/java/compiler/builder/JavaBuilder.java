package com.ez.java.compiler.builder;

import com.ez.java.compiler.compiler.manager.CompileSessionSettings;
import com.ez.java.compiler.compiler.manager.JavaUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder of projects with the Java nature: compiles their .java files into the Java repository.
 * A full build first removes the project's rows; an incremental build removes the rows of the
 * changed and deleted files and compiles the changed and added ones.
 */
public class JavaBuilder extends IncrementalProjectBuilder {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public static final String BUILDER_ID = "com.ez.java.compiler.javabuilder";

	static final String PLUGIN_ID = "com.ez.java.compiler";

	private static final Logger L = LoggerFactory.getLogger(JavaBuilder.class);

	/**
	 * Asks for the build's request (the Java Build Analysis); once granted, the build runs.
	 */
	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		JavaBuildAnalysis analysis = new JavaBuildAnalysis(getProject(), kind == FULL_BUILD ? null : getDelta(getProject()),
				monitor);
		analysis.execute();
		if (analysis.failure != null) {
			throw analysis.failure;
		}
		return null;
	}

	/**
	 * The build of a granted request: without a delta, removes the project's rows and compiles all
	 * its .java files; else removes the rows of the changed and deleted files and compiles the
	 * changed and added ones.
	 */
	static void compile(IProject project, IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
		final List<IFile> compiled = new ArrayList<IFile>();
		final List<IFile> removed = new ArrayList<IFile>();
		if (delta == null) {
			removeProject(project, monitor);
			project.accept(resource -> {
				if (isJava(resource)) {
					compiled.add((IFile) resource);
				}
				return true;
			});
		} else {
			delta.accept(d -> {
				if (isJava(d.getResource())) {
					if (d.getKind() != IResourceDelta.ADDED) {
						removed.add((IFile) d.getResource());
					}
					if (d.getKind() != IResourceDelta.REMOVED) {
						compiled.add((IFile) d.getResource());
					}
				}
				return true;
			});
		}
		try {
			if (!removed.isEmpty()) {
				JavaSession session = new JavaSession(project, monitor);
				List<JavaUnit> units = new ArrayList<JavaUnit>();
				for (IFile file : removed) {
					units.add(session.unit(file));
				}
				session.run(CompileSessionSettings.REMOVE, units);
			}
			if (!compiled.isEmpty()) {
				JavaSession session = new JavaSession(project, monitor);
				List<JavaUnit> units = new ArrayList<JavaUnit>();
				for (IFile file : compiled) {
					file.deleteMarkers(JavaSession.MARKER_ID, false, IResource.DEPTH_ZERO);
					units.add(session.unit(file));
				}
				session.run(delta == null ? CompileSessionSettings.FULL_BUILD : CompileSessionSettings.COMPILE_ONLY, units);
				session.markErrors();
			}
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			L.error("Java build of " + project.getName() + " failed", e);
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.toString(), e));
		}
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		getProject().deleteMarkers(JavaSession.MARKER_ID, false, IResource.DEPTH_INFINITE);
		removeProject(getProject(), monitor);
	}

	/**
	 * Removes every row of the project from the repository.
	 */
	static void removeProject(IProject project, IProgressMonitor monitor) throws CoreException {
		try {
			JavaSession session = new JavaSession(project, monitor);
			JavaUnit unit = new JavaUnit();
			unit.setProjectName(project.getName());
			unit.setFullDeleteFlag(true);
			List<JavaUnit> units = new ArrayList<JavaUnit>();
			units.add(unit);
			session.run(CompileSessionSettings.REMOVE, units);
		} catch (Exception e) {
			L.error("removing " + project.getName() + " from the Java repository failed", e);
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.toString(), e));
		}
	}

	private static boolean isJava(IResource resource) {
		return resource.getType() == IResource.FILE && "java".equalsIgnoreCase(resource.getFileExtension());
	}
}
