/*
 * Builds the compiler's shared state in order: an EZJRepository over an EZJMSSqlDatabase, a
 * statement pool, the process-wide RAO factory, an in-memory model and a ModelBuilder, then
 * resolves the analysis project record. Every result is stored on the shared compiler object, so
 * later tasks read it from there. If any step throws, the repository, model and builder are
 * cleared and the task is marked FAILED. manageProject reaches a ProjectManager through the server
 * settings of the Eclipse workspace project with the same name. It inserts the record when none is
 * found, unless the session only compiles, and may return null.
 */
package com.ez.java.compiler.compiler;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.compiler.manager.SessionSettings;
import com.ez.java.compiler.bld.ModelBuilder;
import com.ez.java.compiler.compiler.manager.CompileSessionSettings;
import com.ez.java.compiler.core.EZJRAOFactory;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.mssql.EZJMSSqlDatabase;
import com.ez.java.compiler.rep.EZJCompilerStmtPool;
import com.ez.java.compiler.rep.factory.EZJRAOFactoryImpl;
import com.ez.workspace.utils.EclipseProjectsUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaInitTask extends JavaTask {

	public static final String COPYRIGHT =
	    "\n\n" +
	    "Licensed Materials - Property of IBM\n" +
	    "5737-B16\n" +
	    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" +
	    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static Logger L = LoggerFactory.getLogger(JavaInitTask.class);

	public JavaInitTask(JavaCompiler2 compiler) {
		super(compiler);
		setID("initializing");
		setName(getID());
	}

	protected void execute() {
		
		// create a new repository and EZJCompiler Statement Factory
		compiler.repository = new EZJRepository(new EZJMSSqlDatabase(""));
		compiler.compilerStmtPool = new EZJCompilerStmtPool();

		try {
			// database initialization ( from SessionSettings )
			compiler.repository.initialize(compiler.settings.getDatabaseSettings());

			// This sets a static field, so every later EZJRAOFactory user in the process shares
			// this repository until the task runs again.
			EZJRAOFactory.implementation = new EZJRAOFactoryImpl(compiler.repository);
		
			// repository initialize must be done before
			L.debug("Init : Creates EZJMemModel and ModelBuilder");
			// The pool is attached before EZJMemModel is constructed, so the model is created over
			// a repository that already has it.
			compiler.repository.setCompilerStmtPool(compiler.compilerStmtPool);
			compiler.memModel = new EZJMemModel(compiler.repository);

			// model builder creation and initialize
			compiler.modelBuilder = new ModelBuilder();
			           
			// The classpath session parameter is applied before modelBuilder.initialize receives
			// the model.
			compiler.memModel.setExternalClasspath(compiler.settings.getSessionParameter("classpath"));
			compiler.modelBuilder.initialize(compiler.memModel);

			// manage project ( returns in 'currentProject' which is set )
			compiler.currentProject = manageProject(compiler.settings);

			// This is reached only if every step above, manageProject included, returned without
			// throwing; a null currentProject still reaches it.
			setStatus(3);
		} catch (Exception e) {
			L.error("initialisation error", e);
			// A RuntimeException from manageProject also lands here. compilerStmtPool,
			// EZJRAOFactory.implementation and any earlier currentProject keep their values.
			compiler.repository = null;
			compiler.memModel = null;
			compiler.modelBuilder = null;
			setStatus(JavaCompilerConstants.FAILED);
		}
	}
	
	
	/**
	 * A null result comes from two cases: no ProjectManager for the server, or no record in a
	 * COMPILE_ONLY session.
	 */
	private Project manageProject(SessionSettings ss) {
		long startTime = System.currentTimeMillis();

		L.debug("started manageProject() ");

		// get settings
		String projectName = ss.getSessionParameter("projectName");
		String projectPath = ss.getSessionParameter("projectPath");
		String projectIP = ss.getSessionParameter("projectIP");

		// getProject on the workspace root returns a handle whether or not the project exists;
		// host, port and sid are then read from that handle's settings.
		IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		String serverHost = EclipseProjectsUtils.getProjectServer(iPrj);
		int port = EclipseProjectsUtils.getProjectServerPort(iPrj, serverHost);
		String sid = EclipseProjectsUtils.getProjectSid(iPrj);
		ProjectManager pm = AccessPoint.getProjectManager(iPrj.getName(), serverHost, port);

		Project project = null;
		if (pm != null) {
			try {
				L.debug(new StringBuilder("get project from db ").append(projectName).toString());
				project = pm.getProject(projectName, sid, projectIP, ProjectManager.JAVA_PROJECT, false);
				L.warn(new StringBuilder("after get: ").append(project).toString());
			} catch (DbException e) {
				// A DbException is logged and aborts here, so the insert branch below does not run.
				L.error(e.getMessage(), e);
				// The wrapped exception propagates to execute, whose catch marks the task FAILED.
				throw new RuntimeException(e);
			} catch (Exception e) {
				L.error("exception in manageProject()", e);
				throw new RuntimeException(e);
			}

			// insert project into DB if not found
			if (project == null) {
				// In a COMPILE_ONLY session nothing is inserted, so project stays null and null is
				// returned.
				if (ss.getCompilationOperation() != CompileSessionSettings.COMPILE_ONLY) {
					project = new Project(projectName, ProjectManager.JAVA_PROJECT, sid);
					L.warn(new StringBuilder("before insert ").append(project).toString());
					pm.insertProject(project);
					L.debug(new StringBuilder("project inserted ").append(project).toString());
				}
			}
			if (project != null) {
				// The path is set after insertProject, on both a found record and a newly inserted
				// one.
				project.setPath(projectPath);
			}
		} else {
			L.warn(new StringBuilder("db connection null for prj: ").append(projectName).toString());
		}

		L.debug("ended manageProject() ");
		return project;
	}
	
}
