/*
 * Connects a session's settings to a JavaCompiler2. The manager holds the settings, passes start
 * and stop straight to the compiler, and logs each progress report by its task name.
 */
package com.ez.java.compiler.compiler.manager;

import com.ez.compiler.EvaluationReport;
import com.ez.compiler.EventReport;
import com.ez.compiler.manager.CompilerManager;
import com.ez.compiler.manager.SessionSettings;
import com.ez.java.compiler.compiler.Compiler2;
import com.ez.java.compiler.compiler.JavaCompiler2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaCompilerManager implements CompilerManager {
	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of Sample Vendor\n" +
	"5737-B16\n" +
	"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n" + "\n";
	
	private static Logger log = LoggerFactory.getLogger(JavaCompilerManager.class);
	
	protected SessionSettings settings;
	/**
	 * The instance initializer registers this manager with its compiler as soon as the field is
	 * set, before any constructor body runs.
	 */
	private com.ez.compiler.Compiler compiler = new JavaCompiler2();	{
		compiler.setCompilerManager(this);
	}

	public SessionSettings getCompileSettings(){
		return this.settings;
	}
	
	public void setCompileSettings(SessionSettings settings){
		this.settings = settings;
	}
	
	public void reportProgress(EventReport report){
		log.info(report.getTask().getName());		
	}

	/**
	 * Evaluation updates are accepted and ignored.
	 */
	public void updateEvaluation(EvaluationReport evalReport) {
	}

	public EvaluationReport start() {
		return compiler.start();
	}
	
	public void stop(){
		compiler.stop();
	}
	
	public boolean compilerIsRunning(){
		// Asks the compiler, viewed as a Compiler2, whether it is running; a null compiler counts
		// as not running.
		return compiler == null ? false : ((Compiler2) compiler).isRunning();		
	}
}
