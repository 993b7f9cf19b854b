package com.ez.navigator.resourceMgmt.actions;

import com.ez.workspace.analysis.resources.CloseProjectAnalysis;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Helpers for the EZ project actions.
 */
public class Utils {
	  public static final String COPYRIGHT = 
		    "\n\nLicensed Materials - Property of Example Corp\n"+      //$NON-NLS-1$
		    "5737-B16\n"+                                      //$NON-NLS-1$
		    "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+      	//$NON-NLS-1$
		    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
		    "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";//$NON-NLS-1$

	  /* Closes the project by running the close-project analysis on it. */
	  public static void ezClose(IProject prj, IProgressMonitor monitor) throws CoreException {
		  // A new analysis is built for each call, and the project must be set before execute
		  // runs.
		  CloseProjectAnalysis an = new CloseProjectAnalysis();
		  an.setProject(prj);
		  an.execute();
	  }
}
