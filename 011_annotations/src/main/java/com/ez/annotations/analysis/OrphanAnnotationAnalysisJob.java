/*
 * Recovers orphan annotations project by project and builds a summary text for the user. run first
 * passes the inherited beginJob gate. For each selected entry it then resolves the workspace
 * project, its database project and a ProjectManager for that project's server, and asks the
 * manager to recover annotations. It fires an event with what was found and appends one message
 * per project to text4MsgBox. Finally it tells the owning analysis the request is finished, and
 * getMessage hands the text to OrphanAnnotationAnalysis.getRecoveredAnnMessage.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.analysis.db.utils.Utils;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.annotations.internal.MessagesUtils;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * job for orphan annotations
 * 
 */
public class OrphanAnnotationAnalysisJob extends AbstractAnalysisJob {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  /* (non-JavaDoc)
   * used for log messages
   */
  private static final Logger L = LoggerFactory.getLogger(OrphanAnnotationAnalysisJob.class);
  protected OrphanAnnotationAnalysis analysis;
  IStatus result = null;
  protected SearchedExpression searchCriteria = null;
  protected Integer requestID;
  protected List selPrjList;
  protected String text4MsgBox = "";

  public OrphanAnnotationAnalysisJob(String name, Object waitObj) {
    super(name, waitObj);

  }

  public OrphanAnnotationAnalysisJob(String name) {
    super(name);
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    // -1 is IProgressMonitor.UNKNOWN, so the monitor shows indeterminate progress.
    monitor.beginTask(MessagesUtils.getAskForPermissionMsg(), -1);

    if (beginJob(monitor)) {
      result = Status.OK_STATUS;
      if (selPrjList != null && selPrjList.size() > 0) {
        Iterator it = selPrjList.iterator();
        while (it.hasNext()) {
          // A selected entry is an EZProject or a plain IProject.
          Object currentPrj = it.next();
          L.debug("current selected Prj: {}", currentPrj);
          IProject iPrj = currentPrj instanceof IProject ? (IProject)currentPrj : ((EZProject)currentPrj).getProject();
          Project prj = Utils.getProject(iPrj, null);
          Set recovered = null;
          String serverHost = EclipseProjectsUtils.getProjectServer(iPrj);
          int serverPort = EclipseProjectsUtils.getProjectServerPort(iPrj, serverHost);
          ProjectManager pm = AccessPoint.getProjectManager(iPrj.getName(), serverHost, serverPort);
          if (pm != null) {
            try {
              // result is set again for each project that has a manager, so the returned status is
              // that of the last such project. A failure on A followed by success on B returns OK.
              result = Status.OK_STATUS;
              recovered = pm.recoverAnnotations(prj);
            } catch (DbException dbe) {
              // On a database error the loop goes on. recovered stays null, so this project gets
              // the msgBoxTxt5 text, just like one with nothing to recover.
              result = Status.CANCEL_STATUS;
              AnnotationsLogUtil.err(dbe.getMessage(), dbe);
              L.error("", dbe);
            }
            Object[] params = null;
            if (recovered != null && !recovered.isEmpty()) {
              int no = recovered.size();
              params = new Object[] {recovered.size(), iPrj.getName() };
              // One recovered annotation picks msgBoxTxt1 and more pick msgBoxTxt3; both get the
              // count and project name, e.g. 3 in project P gives params {3, "P"}.
              if (no == 1) {
                text4MsgBox += Messages.getString(OrphanAnnotationAnalysisJob.class, "msgBoxTxt1", params);
              } else {
                text4MsgBox += Messages.getString(OrphanAnnotationAnalysisJob.class, "msgBoxTxt3", params);
              }
              // A separator follows only when more entries remain, and only after a project that
              // recovered something.
              if (it.hasNext()) {
                text4MsgBox += Messages.getString(OrphanAnnotationAnalysisJob.class, "msgBoxTxt4");
              }
              com.ez.annotations.Utils.fireEvent(recovered);
            } else {
              params = new String[] {iPrj.getName() };
              text4MsgBox += Messages.getString(OrphanAnnotationAnalysisJob.class, "msgBoxTxt5", params);
            }
          } else {
            // A project without a manager adds no text at all.
            L.warn("db connectionnull for project: {}", iPrj.getName());
          }

        }
      }
      // Reached only when beginJob succeeded; otherwise the analysis is not told and the job
      // returns CANCEL_STATUS.
      analysis.jobFinished(requestID);
      monitor.done();
    } else {
      result = Status.CANCEL_STATUS;
    }
    return result;
  }

  public void setAnalysis(OrphanAnnotationAnalysis analysis) {
    this.analysis = analysis;
  }

  public void buildComponents(Composite parent) {
    // nothing to do
  }

  @Override
  public GraphInfo getGraphInfo() {
    return null;
  }

  public void init() {
    // nothing for the moment
  }

  public boolean isDirty() {
    return false;
  }

  public void markAsDirty() {
// nothing for the moment
  }

  public String getMessage() {
    // The text accumulates over all entries and is appended to, never cleared, by run.
    return this.text4MsgBox;
  }
}
