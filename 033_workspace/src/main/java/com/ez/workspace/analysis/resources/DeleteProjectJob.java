/*
 * Removes an analysis project, or only chosen resources inside it, as a background job and reports
 * the outcome to the owning DeleteProjectAnalysis. The caller sets the project, the analysis and
 * optionally paths and the flags before the job framework calls run. With paths set, only those
 * members are deleted and the project is refreshed. Otherwise the project is cleaned from the
 * project database and the server database (skipped for a local delete), removed from the
 * workspace, unregistered from notifications, and its parent is refreshed. A failure in that
 * branch raises an error dialog on the UI thread before the analysis is told the request ended.
 */
package com.ez.workspace.analysis.resources;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.DatabaseManager;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.Utils;
import com.ez.workspace.Activator;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectManagerFactory;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteProjectJob extends MultipleAnalysisJob
{

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
                                         "5737-B16\n"
                                         + "\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\n" + //$NON-NLS-1$  
                                         "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                                         "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Logger L = LoggerFactory.getLogger(DeleteProjectJob.class);

  /**
   * Target of the job; run returns an error status without touching anything while it is still
   * null, so setProject must be called before scheduling.
   */
  private IProject project;

  /**
   * Applies to the paths branch only: when false, the listed resources are looked up but none is
   * deleted, though the project is still refreshed.
   */
  protected boolean mustDelete = false;

  /**
   * When true, database cleanup is skipped, and after a fully successful run the analysis's
   * deleteLocal is called for the project.
   */
  protected boolean isLocalDelete = false;

  /**
   * project-relative paths of resources to delete instead of the whole project<br>
   * (they are deleted only when mustDelete is set)
   */
  public List<String> paths;

  public DeleteProjectJob(String name, Object waitObj)
  {
    super(name, waitObj);
  }

  @Override
  protected IStatus run(IProgressMonitor monitor)
  {
    IStatus result = null;

    if (project == null)
    {
      L.error("project null!"); //$NON-NLS-1$
      result = new Status(IStatus.ERROR, "com.ez.workspace", //$NON-NLS-1$
                          Messages.getString(DeleteProjectJob.class, "errorDelete.projectNoName.status.message"), null); //$NON-NLS-1$
    }
    else
    {
      monitor.beginTask(Messages.getString(DeleteProjectJob.class, "deleteProject.beginTask"), //$NON-NLS-1$
                        IProgressMonitor.UNKNOWN);
      // A false result from beginJob yields CANCEL_STATUS, and in that case the analysis is not
      // told the job finished.
      if (beginJob(monitor))
      {
        // Set only when the whole-project branch throws; it drives the error dialog and marks the
        // request as failed.
        boolean dbDeleteNotdone = false;
        try
        {
          if (paths != null && !paths.isEmpty())
          {
            Iterator iterator = paths.iterator();
            while (iterator.hasNext())
            {
              String resPath = (String) iterator.next();
              Path path = new Path(resPath);
              // Paths are resolved relative to the project; a path naming no existing member is
              // skipped silently.
              IResource res = project.findMember(path);
              if (res != null && res.exists() && mustDelete)
              {
                res.delete(true, monitor);
              }
            }
            // The refresh runs even when mustDelete is false or nothing matched; a CoreException
            // here or from a delete reaches the outer catch, giving an error status but no dialog.
            project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
          }
          else
          {
            try
            {
              // Database cleanup runs before the workspace delete, and each database failure only
              // logs a warning, so the workspace step still runs when both servers are
              // unreachable.
              if (!isLocalDelete)
              {
                monitor.setTaskName(Messages.getString(DeleteProjectJob.class, "cleanDatabase.taskName")); //$NON-NLS-1$
                // get project model from workspace model
                EZProject prj = EZWorkspace.getInstance().getPrjModel(project);
                // get project manager
                ProjectManager dbManager = EZProjectManagerFactory.getInstance().getProjectManager(prj,
                                                                                                   analysis.getServerHost(),
                                                                                                   analysis.getServerPort());

                // A null manager and a failed connection test are treated the same way: nothing is
                // deleted from the project database and a warning is logged.
                boolean connFailed = dbManager == null;
                if (!connFailed)
                {

                  boolean test = Utils.testDBConnection(null, project);
                  if (test)
                  {
                    // The database project is looked up by the model's name and the SID read from
                    // the workspace project, then deleted.
                    String sid = EclipseProjectsUtils.getProjectSid(project);
                    // get project itself
                    Project dbPrj = dbManager.getProject(prj.getName(), sid, null, null, false);
                    // delete the project
                    dbManager.deleteProject(dbPrj);
                  }
                  else
                    connFailed = true;

                }

                if (connFailed)
                {
                  L.warn("Cannot delete from PDB; connection failed; prj: {}", project.getName()); //$NON-NLS-1$
                  WorkspaceLogUtil.warn(Messages.getString(DeleteProjectJob.class,
                                                           "projectDB.connectionFailed.errorLog.warningMessage"),
                                        null); //$NON-NLS-1$
                }

                // delete the prj from server db
                DatabaseManager dbMng = AccessPoint.getDBManager(analysis.getServerHost(), analysis.getServerPort());
                // The server database entry is removed by project name whether or not the project
                // database step succeeded.
                if (dbMng != null)
                {
                  dbMng.removePrj(project.getName());
                }
                else
                {
                  L.warn("Cannot delete from DDB; connection failed"); //$NON-NLS-1$
                  WorkspaceLogUtil.warn(Messages.getString(DeleteProjectJob.class,
                                                           "serverDB.connectionFailed.errorLog.warningMessage"),
                                        null); //$NON-NLS-1$
                }
              }
              monitor.setTaskName(Messages.getString(DeleteProjectJob.class, "workspaceClean.taskName")); //$NON-NLS-1$
              // deleteContent=false with force=true removes the project from the workspace but
              // leaves its files on disk, even if resources are out of sync.
              project.delete(false, true, monitor);
              // unregister project from receiving notifications
              Activator.getDefault().getNotificationThread().unregister(project, analysis.getServerHost());

              monitor.setTaskName(Messages.getString(DeleteProjectJob.class, "workspaceRefresh.taskName")); //$NON-NLS-1$
              // DEPTH_ONE on the parent refreshes only its direct children, which is enough for
              // the removed project to drop out.
              project.getParent().refreshLocal(IResource.DEPTH_ONE, monitor);

            }
            catch (Exception e)
            {
              // Any exception in this branch, including a CoreException from the workspace delete,
              // ends here, so the outer catch only sees failures from the paths branch.
              dbDeleteNotdone = true;
              L.error("error at project delete", e); //$NON-NLS-1$
              result = new Status(IStatus.ERROR, "com.ez.workspace", "", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
          }
          // result is still null only when no catch ran, so success is recorded just here.
          if (result == null)
            result = Status.OK_STATUS;
        }
        catch (CoreException e)
        {
          L.error("error at local delete", e); //$NON-NLS-1$
          result = new Status(IStatus.ERROR, "com.ez.workspace", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (dbDeleteNotdone)
        {
          // syncExec runs the dialog on the UI thread and blocks the job until the modal dialog is
          // closed, so jobFinished is reported only after the user dismisses it.
          Display.getDefault().syncExec(new Runnable()
          {
            @Override
            public void run()
            {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
            Shell shell = window.getShell();
            String title = Messages.getString(DeleteProjectJob.class, "databaseError.dialog.title");//$NON-NLS-1$
            String message = Messages.getString(DeleteProjectJob.class, "databaseError.dialog.message");   //$NON-NLS-1$

            MessageDialog.openError(shell, title, message);
            }
          });
        }

        ((DeleteProjectAnalysis) analysis).jobFinished(requestId, dbDeleteNotdone || !result.isOK());
        // jobFinished above already received failed=true for any error status; deleteLocal runs
        // only after a clean run of a local delete.
        if (!dbDeleteNotdone && result.isOK() && isLocalDelete)
          ((DeleteProjectAnalysis) analysis).deleteLocal(project);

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

  /**
   * The job has no UI or graph, so these overrides are empty or return constants.
   */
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

  /**
   * This setter accepts only DeleteProjectAnalysis, which keeps the casts in run valid; run also
   * reads the server host and port through it.
   */
  public void setAnalysis(DeleteProjectAnalysis analysis)
  {
    this.analysis = analysis;
  }
}
