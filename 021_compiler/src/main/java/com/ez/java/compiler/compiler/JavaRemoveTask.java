/*
 * Removes compiled data for the session's compile units from the repository through an
 * EZJDeleteProject action over a connection from the repository's data source. Units whose
 * full-delete flag is false are removed file by file, and each is reported as a child progress
 * entry under this task. The project name comes from the first unit. After the loop, the last
 * unit's flag decides whether the whole project is removed, and unbound elements are cleaned
 * afterwards. It reads compiler.repository, which the init task sets.
 */
package com.ez.java.compiler.compiler;

import com.ez.java.compiler.compiler.manager.JavaUnit;
import com.ez.java.compiler.db.EZJDatabase;
import com.ez.java.compiler.rep.EZJDeleteProject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaRemoveTask extends JavaTask {
	
	public static final String COPYRIGHT =
	    "\n\n" +
	    "Licensed Materials - Property of IBM\n" +
	    "5737-B16\n" +
	    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" +
	    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	   
	private static Logger L = LoggerFactory.getLogger(JavaRemoveTask.class);
	
	public JavaRemoveTask(JavaCompiler2 compiler) {
		super(compiler);
		setID("removing");
		setName(getID());
	}
	
	protected void execute() {
		L.info("executing remove task");

		// The repository's data source must be an EZJDatabase, or this cast throws before the
		// guarded connection step.
		EZJDatabase dataSource = (EZJDatabase) compiler.repository.getDataSource();
		EZJDatabase.DBConnection connection = null;
		try {
			// On failure the error is logged and the task ends without running the action.
			connection = dataSource.getDBConnection();
		} catch (Exception e) {
			L.error("Cannot get repository connection ", e);
			return;
		}
		L.debug("database connnection is ok");

		List<JavaUnit> javaUnits = compiler.settings.getCompileUnits();
		EZJDeleteProject action = new EZJDeleteProject(connection, compiler.manager);
		// This is set only when initialization resolved a project record.
		if (compiler.currentProject != null)
			action.setProject(compiler.currentProject);
		String prjName = null;
		
		// After the loop this holds the flag of the last unit processed. With an empty unit list
		// it stays true.
		boolean fullDelete = true;
		
		JavaReport rep = new JavaReport();
		// One child task and one report are reused for every progress message; their ID is
		// overwritten for each unit and for the project step.
		JavaRemoveTask jrt = new JavaRemoveTask(compiler);
		for(JavaUnit ju : javaUnits) {
			// The check runs before each unit. Units already removed stay removed, and the project
			// and unbound-element steps are skipped.
			if (shouldStop()) {
				setStatus(JavaCompilerConstants.CANCELLED);
				return;
			}

			fullDelete =  ju.getFullDeleteFlag();
			L.debug(new StringBuilder("unit.getFullDeleteFlag()").append(fullDelete).toString());
			// Only the first unit's project name is used; names on later units are ignored.
			if (prjName == null) {
				prjName = ju.getProjectName();
				L.debug("prjName()");				
				action.setProjectName(prjName);
			}

			if (fullDelete == false) {
				L.info(new StringBuilder("remove file: ").append(ju.getName()).toString());
				rep.setTask(jrt);
				jrt.setID(ju.getName());
				jrt.setName(jrt.getID());
				jrt.setParentID(getID());
				jrt.setStatus(0);
				compiler.manager.reportProgress(rep);
				
				// The file is identified by both its unit name and its URL string.
				action.removeFile(ju.getName(), ju.getURL().toString());
				L.debug("remove file done");
			}
		}
		L.info("units removed");

		// if fullDelete == true do the clean
		if (fullDelete == true) {
			L.info("cleaning project");
			rep.setTask(jrt);
			jrt.setID(prjName);
			jrt.setName(jrt.getID());
			jrt.setParentID(getID());
			jrt.setStatus(0);
			compiler.manager.reportProgress(rep);
			action.removeProject();
			L.debug("remove project done");
		}
		// This runs in every case except after a stop request.
		action.removeUnboundElements();
		jrt = null;
		rep = null;

		setStatus(3);
	}
}
