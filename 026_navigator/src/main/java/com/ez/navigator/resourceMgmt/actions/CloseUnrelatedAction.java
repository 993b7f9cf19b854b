package com.ez.navigator.resourceMgmt.actions;

import com.ez.navigator.utils.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.CloseUnrelatedProjectsAction;

/**
 * This EZ specific CloseUnrelatedAction replaces the normal closing of projects. <br>
 * Projects are closed through ezClose, which runs the close-project analysis.
 *
 * @see OpenProjectAction
 */
public class CloseUnrelatedAction extends CloseUnrelatedProjectsAction {
	  public static final String COPYRIGHT = 
		    "\n\nLicensed Materials - Property of Example Corp\n"+      //$NON-NLS-1$
		    "5737-B16\n"+                                      //$NON-NLS-1$
		    "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+      	//$NON-NLS-1$
		    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
		    "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";//$NON-NLS-1$
	
	  /** Action ID */
	  public static final String ID = "com.ez.navigator.EZCloseUnrelatedProjectsAction";//$NON-NLS-1$

	  /** Constructor
	   * @param shell 
	   */
	  public CloseUnrelatedAction(Shell shell)
	  {
	    super(shell);
	    
	    // Set after the superclass constructor so this ID and the bundle label replace the
	    // standard ones.
	    setId(ID);
	    setText(Messages.getString(CloseUnrelatedAction.class, "closeUnrelated"));//$NON-NLS-1$
	  }

	  /**
	   * @see org.eclipse.ui.actions.WorkspaceAction#invokeOperation(IResource, IProgressMonitor)
	   */
	  protected void invokeOperation(IResource resource,
			  						 IProgressMonitor monitor) 
	    throws CoreException
	  {
	    // Called for each project the superclass picks as unrelated, and the cast assumes a
	    // project. As in CloseProjectAction, closing goes through the close-project analysis.
	    Utils.ezClose((IProject)resource, monitor);
	  }
}
