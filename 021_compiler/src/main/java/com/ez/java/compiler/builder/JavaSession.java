package com.ez.java.compiler.builder;

import com.ez.compiler.CompileError;
import com.ez.compiler.EventReport;
import com.ez.java.compiler.compiler.JavaCompilerConstants;
import com.ez.java.compiler.compiler.manager.CompileSessionSettings;
import com.ez.java.compiler.compiler.manager.JavaCompilerManager;
import com.ez.java.compiler.compiler.manager.JavaUnit;
import com.ez.java.compiler.compiler.manager.RepositorySettings;
import com.ez.java.compiler.utils.Utils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One run of the Java compiler on files of a project: builds the session settings, starts a
 * JavaCompilerManager, waits for it and keeps the errors it reports.
 */
class JavaSession extends JavaCompilerManager {

	private static final Logger L = LoggerFactory.getLogger(JavaSession.class);

	/** Problem markers the builder puts on the files the compiler reported errors for. */
	static final String MARKER_ID = "com.ez.java.compiler.problem";

	private final IProject project;
	private final IProgressMonitor monitor;
	private final List<CompileError> errors = new ArrayList<CompileError>();

	JavaSession(IProject project, IProgressMonitor monitor) {
		this.project = project;
		this.monitor = monitor;
	}

	/**
	 * A unit for a .java file of the project, named like the file without its extension.
	 */
	JavaUnit unit(IFile file) throws Exception {
		JavaUnit unit = new JavaUnit();
		URL url = file.getLocationURI().toURL();
		unit.setName(file.getFullPath().removeFileExtension().lastSegment());
		unit.setURL(url);
		unit.setProjectName(project.getName());
		unit.setEncoding(file.getCharset());
		unit.setLinked(file.isLinked());
		unit.setUnitType(JavaCompilerConstants.JAVA_FILE);
		unit.setPathInProject(Utils.pathInProject(url.toString(), project.getLocation().toOSString()));
		return unit;
	}

	/**
	 * Runs one session of the given operation (CompileSessionSettings.FULL_BUILD, COMPILE_ONLY or
	 * REMOVE) and returns when the compiler has finished.
	 */
	void run(int operation, List<JavaUnit> units) throws Exception {
		RepositorySettings repository = JavaRepository.getSettings(project);
		JavaRepository.install(repository);

		CompileSessionSettings settings = new CompileSessionSettings();
		settings.setCompilationOperation(operation);
		settings.addCompileUnits(new ArrayList<com.ez.compiler.manager.Unit>(units));
		settings.setDatabaseSettings(repository);
		settings.addSessionParameter("projectName", project.getName());
		settings.addSessionParameter("projectPath", project.getLocation().toOSString());
		settings.addSessionParameter("classpath", classpath());
		settings.addSessionParameter("tabWidth",
				String.valueOf(Platform.getPreferencesService().getInt("org.eclipse.ui.editors", "tabWidth", 4, null)));
		setCompileSettings(settings);

		start();
		while (compilerIsRunning()) {
			if (monitor.isCanceled()) {
				stop();
			}
			Thread.sleep(100);
		}
	}

	/**
	 * The jars inside the project, ';'-separated, for resolving references to library classes.
	 */
	private String classpath() throws CoreException {
		final StringBuilder jars = new StringBuilder();
		project.accept(resource -> {
			if (resource.getType() == IResource.FILE && "jar".equalsIgnoreCase(resource.getFileExtension())) {
				jars.append(jars.length() > 0 ? ";" : "").append(new File(resource.getLocationURI()).getPath());
			}
			return true;
		});
		return jars.toString();
	}

	@Override
	public void reportProgress(EventReport report) {
		super.reportProgress(report);
		if (report.getTask().getName() != null) {
			monitor.subTask(report.getTask().getName());
		}
		// The compiler clears the report's errors once it is told, so they are copied here.
		for (Object error : report.getErrors()) {
			errors.add((CompileError) error);
		}
	}

	/**
	 * Puts a problem marker on the file of each error reported.
	 */
	void markErrors() throws CoreException {
		for (CompileError error : errors) {
			if (error.getErroneousUnit() == null) {
				continue;
			}
			IFile[] files;
			try {
				files = project.getWorkspace().getRoot().findFilesForLocationURI(error.getErroneousUnit().getURL().toURI());
			} catch (java.net.URISyntaxException e) {
				L.warn("no file for " + error.getErroneousUnit().getURL(), e);
				continue;
			}
			for (IFile file : files) {
				IMarker marker = file.createMarker(MARKER_ID);
				marker.setAttribute(IMarker.MESSAGE, String.join(" ", error.getErrorParameters()));
				marker.setAttribute(IMarker.SEVERITY, error.getSeverity() == JavaCompilerConstants.WARNING
						? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_ERROR);
				if (error.getErrorLine() > 0) {
					marker.setAttribute(IMarker.LINE_NUMBER, error.getErrorLine());
				}
			}
		}
	}
}
