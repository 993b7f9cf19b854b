/*
 * Removes a project from the workspace, or only listed resources inside it, as a background job,
 * with no database cleanup, error dialog or callback to an analysis. The caller sets the project
 * and optionally paths and mustDelete before scheduling. run then either deletes the listed
 * members or deletes the whole project, and reports the outcome only as the returned IStatus.
 */
package com.ez.workspace.analysis.resources;

import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.ui.internal.Messages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForceDeleteProjectJob extends AbstractAnalysisJob
{

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
                                         "5737-B16\n"
                                         + "\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\n" + //$NON-NLS-1$  
                                         "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                                         "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Logger L = LoggerFactory.getLogger(DeleteProjectJob.class);

  private IProject project;

  public boolean mustDelete = false;

  public boolean isLocalDelete = false;

  /**
   * project-relative paths of resources to delete instead of the whole project<br>
   * (they are deleted only when mustDelete is set)
   */
  public List<String> paths;

  public ForceDeleteProjectJob(String name, Object waitObj)
  {
    super(name, waitObj);
  }

  @Override
  protected IStatus run(IProgressMonitor monitor)
  {
    IStatus result = null;

    // Without a project the job only logs and returns an error status.
    if (project == null)
    {
      L.error("project null!"); //$NON-NLS-1$
      result = new Status(IStatus.ERROR, "com.ez.workspace", //$NON-NLS-1$
                          Messages.getString(ForceDeleteProjectJob.class, "errorDeleting.status.message"), null); //$NON-NLS-1$
    }
    else
    {
      monitor.beginTask(Messages.getString(ForceDeleteProjectJob.class, "deleteProject.taskName"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
      // If beginJob refuses, the job ends with CANCEL_STATUS and nothing is deleted.
      if (beginJob(monitor))
      {

        try
        {
          if (paths != null && !paths.isEmpty())
          {
            Iterator iterator = paths.iterator();
            while (iterator.hasNext())
            {
              String resPath = (String) iterator.next();
              Path path = new Path(resPath);
              IResource res = project.findMember(path);
              // A member is deleted only when mustDelete is set and the path resolves to an
              // existing resource; unresolved paths are skipped.
              if (res != null && res.exists() && mustDelete)
              {
                res.delete(true, monitor);
              }
            }
            // A CoreException from this refresh or from a member delete is caught by the outer
            // catch and becomes an error status.
            project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
          }
          else
          {
            try
            {

              monitor.setTaskName(Messages.getString(ForceDeleteProjectJob.class, "cleanWorkspace.taskName")); //$NON-NLS-1$
              // deleteContent=false keeps the files on disk; force=true lets the delete proceed
              // even when the workspace is out of sync with the file system.
              project.delete(false, true, monitor);

              monitor.setTaskName(Messages.getString(ForceDeleteProjectJob.class, "refreshWorkspace.taskName")); //$NON-NLS-1$
              // Refreshing the parent's direct children removes the deleted project from its
              // member list.
              project.getParent().refreshLocal(IResource.DEPTH_ONE, monitor);

            }
            catch (Exception e)
            {
              // Every exception from the whole-project steps is caught here, so those failures
              // never reach the outer catch.
              L.error("error at project delete", e); //$NON-NLS-1$
              result = new Status(IStatus.ERROR, "com.ez.workspace", "", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
          }
          // result is still null only if no catch ran.
          if (result == null)
            result = Status.OK_STATUS;
        }
        catch (CoreException e)
        {
          L.error("error at local delete", e); //$NON-NLS-1$
          result = new Status(IStatus.ERROR, "com.ez.workspace", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }

      }
      else
        result = Status.CANCEL_STATUS;
    }
    return result;

  }

  public void setProject(IProject project)
  {
    this.project = project;
  }

  public IProject getProject()
  {
    return project;
  }

  @Override
  public void buildComponents(Composite parent)
  {

  }

  @Override
  public void init()
  {

  }

  @Override
  public boolean isDirty()
  {
    return false;
  }

  @Override
  public void markAsDirty()
  {

  }

  @Override
  public GraphInfo getGraphInfo()
  {
    return null;
  }

}
