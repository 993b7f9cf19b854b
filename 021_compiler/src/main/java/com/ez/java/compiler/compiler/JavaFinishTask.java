/*
 * Ends a compile session by closing the statement pool, clearing the memory model and the model
 * builder, shutting the repository down and resetting the static EZJRAOFactory implementation.
 */
package com.ez.java.compiler.compiler;

import com.ez.java.compiler.core.EZJException;
import com.ez.java.compiler.core.EZJRAOFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaFinishTask extends JavaTask {
	
	private static Logger L = LoggerFactory.getLogger(JavaFinishTask.class);
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public JavaFinishTask(JavaCompiler2 compiler) {
		super(compiler);
		setID("finishing"); //$NON-NLS-1$
		setName(getID());
	}

	@Override
	protected void execute() {
		L.debug("clean compiler state...");
		
		int status = 3; 
		// The steps run in this order. An EZJException from any of them skips the steps after it
		// and sets the status to FAILED.
		try {
			compiler.compilerStmtPool.closePool();
			compiler.memModel.clear();
			compiler.modelBuilder.clearAll();
			compiler.repository.shutdown();
			EZJRAOFactory.implementation = null;
		} catch (EZJException e) {
			L.error("Unexpected error.", e);			
			status = JavaCompilerConstants.FAILED;
		}
		setStatus(status);
	}
}
