/*
 * Runs one compile session: start reads the session settings, builds an ordered task list through
 * evaluate, and executes those tasks one after another on a background thread while returning the
 * list at once. The package-private fields hold the shared state each task reads through its
 * compiler reference. stop and isRunning talk to that thread through two volatile flags.
 */
package com.ez.java.compiler.compiler;

import com.ez.analysis.db.model.Project;
import com.ez.compiler.EvaluationReport;
import com.ez.compiler.manager.CompilerManager;
import com.ez.compiler.manager.SessionSettings;
import com.ez.java.compiler.bld.ModelBuilder;
import com.ez.java.compiler.compiler.manager.CompileSessionSettings;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.rep.EZJCompilerStmtPool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaCompiler2 implements com.ez.compiler.Compiler, Compiler2 {
	static private Logger L = LoggerFactory.getLogger(JavaCompiler2.class);

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	CompilerManager manager;
	SessionSettings settings;
	EZJMemModel memModel;
	ModelBuilder modelBuilder;
	EZJRepository repository;
	EZJCompilerStmtPool compilerStmtPool;
	int tabsize;
	Project currentProject;

	public JavaCompiler2() {
		manager = null;
		settings = null;
		memModel = null;
		modelBuilder = null;
		repository = null;
	}

	public void setCompilerManager(CompilerManager compilerManager) {
		manager = compilerManager;
	}

	public EvaluationReport start() {
		settings = manager.getCompileSettings();
		
		tabsize = 8;

		// set tab size
		try {
			// A missing or non-numeric tabWidth makes Integer.valueOf throw NumberFormatException,
			// which keeps the default of 8.
			tabsize = Integer.valueOf(settings.getSessionParameter("tabWidth"));
		} catch (NumberFormatException e) { }

		final JavaEvaluationReport evalReport = evaluate();

		// Reset before the thread starts so a stop from an earlier session does not cancel this
		// one.
		shouldStop = false;

		Thread thread = new Thread() {

			public void run() {
				this.setName("JavaCompiler");
				L.debug("JavaCompiler: executing tasks ...");

				// Each task polls this checker, which reads the volatile flag set by stop.
				StopChecker stopChecker = new StopChecker() {

					@Override
					public boolean shouldStop() {
						return shouldStop;
					}
				};

				for (Object rawTask : evalReport.getTasks()) {
					JavaTask task = (JavaTask) rawTask;

					task.setStopChecker(stopChecker);
					L.debug("start task:" + task.getName());
					manager.reportProgress(task.getReport());

					try {
						task.execute();
					} catch (Throwable t) {
						// A throwing task is marked FAILED and the loop goes on with the next
						// task.
						task.setStatus(JavaCompilerConstants.FAILED);
						L.error("executing task: " + task, t);
					}

					manager.reportProgress(task.getReport());
					L.debug("end task:" + task.getName());
					
					// A stop request ends the loop after the current task, so the remaining tasks,
					// the finishing one included, do not run.
					if (shouldStop)
						break;
				}

				running = false;
			}
		};

		// Set before the thread starts, so that compilerIsRunning() is true from start() on.
		running = true;
		thread.start();

		return evalReport;
	}

	private volatile boolean shouldStop;
	private volatile boolean running;

	public void stop() {
		shouldStop = true;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Task order: an init task first; then compile and resolve for COMPILE_ONLY and FULL_BUILD,
	 * remove for REMOVE, and nothing more for any other operation; and the finish task last.
	 */
	private JavaEvaluationReport evaluate() {
		JavaEvaluationReport evalReport = new JavaEvaluationReport();
		evalReport.addTask(new JavaInitTask(this));

		switch (settings.getCompilationOperation()) {
			case CompileSessionSettings.COMPILE_ONLY:
			case CompileSessionSettings.FULL_BUILD:
				evalReport.addTask(new JavaCompileTask(this));
				evalReport.addTask(new JavaResolveTask(this));
				break;

			case CompileSessionSettings.REMOVE:
				evalReport.addTask(new JavaRemoveTask(this));
				break;

			default:
				break;
		}

		evalReport.addTask(new JavaFinishTask(this));

		return evalReport;
	}
}
