/*
 * Replaces the workbench's project opening so that each project is opened through ezOpen, which
 * opens it, marks an unshared project that lacks update rights with a persistent property, and
 * runs the open-project analysis. The run override schedules a user-visible workspace job that
 * walks the selected projects and, depth first, the projects each one references. Open failures
 * are logged rather than thrown, so one failing project does not stop the others.
 */
package com.ez.navigator.resourceMgmt.actions;

import com.ez.navigator.internal.EZNavigatorLogUtil;
import com.ez.navigator.utils.Messages;
import com.ez.workspace.analysis.resources.OpenProjectAnalysis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.OpenResourceAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This EZ specific OpenProjectAction intercepts the opening of the projects. <br>
 * Each opened project is followed by the open-project analysis.
 *
 * @see CloseProjectAction
 */
public class OpenProjectAction extends OpenResourceAction {
	  public static final String COPYRIGHT = 
		  "\n\nLicensed Materials - Property of Example Corp\n"+      //$NON-NLS-1$
		  "5737-B16\n"+                                      //$NON-NLS-1$
		  "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+      	//$NON-NLS-1$
		  "US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
		  "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";//$NON-NLS-1$
	  private static final Logger L = LoggerFactory.getLogger(OpenProjectAction.class);

	  /** Action ID */
	  public static final String ID = "com.ez.navigator.EZOpenProjectAction";//$NON-NLS-1$

	  /** Constructor
	   * @param shell 
	   */
	  public OpenProjectAction(Shell shell)
	  {
	    super(shell);
	    
	    setId(ID);
	    setText(Messages.getString(OpenProjectAction.class, "OpenProject"));//$NON-NLS-1$
	  }

	  /**
	   * @see org.eclipse.ui.actions.WorkspaceAction#invokeOperation(IResource, IProgressMonitor)
	   */
	  protected void invokeOperation(IResource resource,
			  						 IProgressMonitor monitor) 
	    throws CoreException
	  {
	    // Routes the superclass operation through ezOpen; the cast assumes the action is only
	    // given projects.
	    ezOpen((IProject)resource, monitor);
	  }

	  /* Opens only the given project; on success, unshared projects without update rights
	   * are marked and the open-project analysis is run. */
	  private void ezOpen(IProject prj, IProgressMonitor monitor) throws CoreException {
		  // Records the failure so the follow-up steps run only after a successful open; the
		  // exception is logged to both logs and then dropped, so callers never see it.
		  CoreException e = null;
		  try {
			  prj.open(monitor);
		  } catch (CoreException ex) {
			  e = ex;
			  L.error("openProject {}", prj.getName(), ex); //$NON-NLS-1$
			  EZNavigatorLogUtil.err(Messages.getString(OpenProjectAction.class, "openProject.errorLog.message",//$NON-NLS-1$
					                                    new String[]{ prj.getName() }), 
                                    ex);
		  }
		  if (e == null) {
				// Only unshared projects are checked; when update rights are missing, the property
				// named by buildUpdateRithgsPropertyName is set to the string "true" and, being
				// persistent, survives restarts.
				if(!com.ez.workspace.mu.client.Utils.isProjectShared(prj)) 	{
					boolean hasRights = com.ez.workspace.mu.client.Utils.hasUpdateRights(prj); 
					if(!hasRights){
						QualifiedName qualifiedName = com.ez.workspace.mu.client.Utils.buildUpdateRithgsPropertyName(prj.getName());
						prj.setPersistentProperty(qualifiedName, Boolean.TRUE.toString());
					}
				}
		      // The open-project analysis runs for each successfully opened project, whether
		      // shared or not.
		      OpenProjectAnalysis an = new OpenProjectAnalysis(prj);
		      an.execute();
		  }
	  }
	  
		/**
		 * Counts closed projects across the whole workspace, not just the selection, to size the
		 * progress total.
		 */
		private int countClosedProjects() {
			int count = 0;
			IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			for (int i = 0; i < projects.length; i++) {
				if (!projects[i].isOpen())
					count++;
			}
			return count;
		}
		
		/* override to provide our "ezOpen(*)" */
		  public void run() {
		    try {
		      // A cancellation is swallowed so the action ends quietly.
		      runOpenWithReferences();
		    } catch (OperationCanceledException e) {
		    }
		  }
		  
		  private void runOpenWithReferences() {
			L.trace("----------> my run open ... "); //$NON-NLS-1$
			
		    // Copies the selection now, because the job runs later on another thread.
		    final List resources= new ArrayList(getActionResources());
		    Job job= new WorkspaceJob(removeMnemonics(getText())) {
		    	
		      private void doOpenWithReferences(IProject project, IProgressMonitor monitor) throws CoreException {
		    	  // Skipping projects that are missing or already open also ends cycles in the
		    	  // reference graph, since a project opened earlier in the walk returns here at
		    	  // once.
		    	  if (project.exists()==false || project.isOpen()) {
		    		  return;
		    	  }
		    	  // Each opened project uses 1000 progress units of the total set in
		    	  // runInWorkspace.
		    	  ezOpen(project, new SubProgressMonitor(monitor, 1000));
		    	  // A project whose open failed is not accessible, so its references are not
		    	  // followed.
		    	  if (project.isAccessible()) {
		    		  IProject[] references = project.getReferencedProjects();
		    		  for (int i = 0; i < references.length; i++) {
		    			  doOpenWithReferences(references[i], monitor);
		    		  }
		    	  }
		      }

		      public IStatus runInWorkspace(IProgressMonitor monitor)
		      		throws CoreException {
		        try {
					// Example: three closed projects in the workspace give a total of 3000 units,
					// while opening one selected project with no references uses 1000 of them.
					monitor.beginTask("", countClosedProjects() * 1000);		//$NON-NLS-1$
		          
			        monitor.setTaskName(getOperationMessage());
			        
			        Iterator it= resources.iterator();
			        while (it.hasNext()) {
			          doOpenWithReferences((IProject)it.next(), monitor);
			        }
		        } finally {
		          // Runs in finally so progress is closed even if reading references throws.
		          monitor.done();
		        }
		        
		        // Reports OK even when some projects failed to open, because ezOpen logs those
		        // failures instead of rethrowing them.
		        return Status.OK_STATUS;
		      }
		    };
		    
		    // lock the whole workspace while opening
		    job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		    // Marks the job as user-initiated, so the workbench shows its progress to the user.
		    job.setUser(true);
		    job.schedule();
		  }
}
