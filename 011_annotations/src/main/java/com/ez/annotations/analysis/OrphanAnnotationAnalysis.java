/*
 * Runs the orphan annotation recovery for the selected projects. setInputs collects project names
 * and takes the server address from the first project, and scopeIsShared decides from the first
 * input alone. handleCommandResult routes the server's reply: an active status schedules the
 * cached OrphanAnnotationAnalysisJob, and other statuses go to the inherited pending, denied and
 * error handlers. After the job has run, getRecoveredAnnMessage returns the summary text it built.
 */
package com.ez.annotations.analysis;

import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orphan Annotations analysis
 * 
 */
public class OrphanAnnotationAnalysis extends AbstractAnalysis {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  /* (non-JavaDoc)
   * used for log messages
   */
  private static final Logger L = LoggerFactory.getLogger(OrphanAnnotationAnalysis.class);
  private AbstractAnalysisJob job = null;

  @Override
  public void setInputs(List inputs) {
    // Each input is an IProject or EZProject and contributes its name; any other type leaves prj
    // at the previous entry's project. Host and port are read only while serverHost is still null,
    // so the first project's server is used for all, e.g. inputs A then B both target A's server.
    this.inputs = inputs;
    IProject prj = null;
    Iterator it = this.inputs.iterator();
    while (it.hasNext()) {
      Object o = it.next();
      if (o instanceof IProject) {
        prj = (IProject)o;
      } else if (o instanceof EZProject) {
        EZProject currentPrj = (EZProject)o;
        prj = currentPrj.getProject();
      }
      String prjName = prj.getName();
      this.inpProjNameSet.add(prjName);
      if (serverHost == null) {
        serverHost = EclipseProjectsUtils.getProjectServer(prj);
        serverPort = EclipseProjectsUtils.getProjectServerPort(prj, serverHost);
      }

    }
  }

  @Override
  protected AnalysisType getAnalysisType() {
    return AnalysisType.ORPHAN_ANNOTATION;
  }

  @Override
  protected AbstractAnalysisJob getJob(EZEntityID id) {
    // The job is built once and cached. Later calls return it with the requestID and input list it
    // got at creation, and the id argument is not used. Each input is an EZProject or an IProject.
    if (job == null) {
      job = new OrphanAnnotationAnalysisJob(Messages.getString(OrphanAnnotationAnalysis.class, "orphanAnnotations.jobname"));
      ((OrphanAnnotationAnalysisJob)job).setAnalysis(this);
      ((OrphanAnnotationAnalysisJob)job).requestID = this.requestID;
      ((OrphanAnnotationAnalysisJob)job).selPrjList = this.inputs;
    }
    return job;
  }

  protected EZEntityID makeID() {
    // The id has a single segment identifying this analysis.
    EZEntityID id = new EZEntityID();
    AnalysisIDSegment sg = new AnalysisIDSegment(this);
    id.addSegment(sg);
    return id;
  }

  @Override
  public void jobFinished(Integer requestID) {
    // Adds only a debug trace with the calling thread's name after the inherited handling.
    super.jobFinished(requestID);
    L.debug("OrphanAnnotationAnalysis job finished. notify. {}", Thread.currentThread().getName());
  }

  @Override
  public boolean scopeIsShared() {
    // Only the first input decides. An input of neither type passes a null project to
    // Utils.isProjectShared, and null inputs give false.
    boolean scopeIsShared = false;
    IProject project = null;
    if (inputs != null) {
      if (inputs.get(0) instanceof EZProject) {
        EZProject currentPrj = (EZProject)inputs.get(0);
        project = currentPrj.getProject();

      } else {
        if (inputs.get(0) instanceof IProject) {
          project = (IProject)inputs.get(0);
        }
      }
      scopeIsShared = Utils.isProjectShared(project);
    }
    return scopeIsShared;
  }

  public String getRecoveredAnnMessage() {
    // Casts the cached job, so this must be called after getJob has built it. The text is whatever
    // the job has appended so far.
    return ((OrphanAnnotationAnalysisJob)job).getMessage();
  }

  protected boolean checkBeforeExecuteCommand() {
    return true;
  }

  public Command getCommandToExec() {
    Command command = new AbstractAnalysisCommand(serverHost, serverPort, client.getClientStub(), getAnalysisType());
    addCommandInputs(command);
    return command;
  }

  /**
   * handle server response
   */
  protected void handleCommandResult(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult) {
    // The request id is stored before dispatch. getJob copies it into the job only when first
    // building the job, so the id reaches the job only if the job is built after this point.
    this.requestID = (Integer)commResult.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
    RequestConstants.RequestStatus status = (RequestConstants.RequestStatus)commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
    switch (status) {
      case STATUS_ACTIVE:
        continueAnalysisForShared();
        break;
      case STATUS_PENDING:
        requestPending(commResult, this.requestID);
        break;
      case STATUS_DENIED:
        L.debug("operation is not allowed!");
        analysisDenied(commResult);
        break;
      case STATUS_ERROR:
        analysisError(commResult);
        break;
      default:
        break;
    }
  }

  protected void continueAnalysisForShared() {
    job = getJob(id);
    job.schedule();
  }

  protected void continueAnalysisForLocal() {
    // A fresh id is built here, while the shared path passes the inherited id.
    EZEntityID id = makeID();
    job = getJob(id);
    job.schedule();
  }

}
