/*
 * Drives an annotation delete or modify request against a shared server. The constructor reads the
 * server host and port from the project manager. getCommandToExec builds a command that carries
 * the id of ann, so ann must be set before the command is built for the id to be sent.
 * handleCommandResult routes the server's reply: an active reply schedules the job from getJob
 * right away. A pending reply registers this object with the client and shows a background wait
 * monitor, whose WWP callbacks either cancel the request or schedule the same job.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.annotations.internal.Messages;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.AbstractAnalysisCommand;
import com.ez.workspace.mu.client.commands.Command;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * base class for delete/modify annotation analysis
 * 
 */
public abstract class ManageAnnotationBaseAnalysis extends AbstractAnalysis {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  /* (non-JavaDoc)
   * used for log messages
   */
  private static final Logger L = LoggerFactory.getLogger(ManageAnnotationBaseAnalysis.class);
  //project manager
  protected ProjectManager pm = null;
  //if the current scope is shared
  protected boolean scopeShared;
  //actual job
  protected AbstractAnalysisJob job;
  //annotation subject of analysis
  protected Annotation ann;
  //wait monitor
  WaitProgress wp = null;

  /**
   * A non-null server IP marks the scope as shared, while a null pm leaves scopeShared false and
   * serverHost untouched. If the port lookup fails, only a warning is logged and serverPort keeps
   * its earlier value.
   */
  public ManageAnnotationBaseAnalysis(ProjectManager pm) {
    super();
    this.pm = pm;
    if (this.pm != null) {
      serverHost = pm.getServerIP();
      if (serverHost == null) {
        scopeShared = false;
      } else {
        scopeShared = true;
        Integer port = Utils.getServerPort(serverHost);
        if (port != null) {
          serverPort = port;
        } else {
          L.warn("could not obtain port of server: {}", serverHost);
        }
      }
    }
  }

  @Override
  public void requestPending(EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> commResult, Integer requestID) {
    // Registers under the requestID field stored by handleCommandResult rather than the parameter;
    // both carry the same value when called from there. The monitor runs in the background and
    // reports back through WWP.
    client.addPending(this.requestID, this);
    wp = new WaitProgress();
    wp.setTitle(Messages.getString(ManageAnnotationBaseAnalysis.class, "resourceBlocked.wait.title"));
    wp.setText(Messages.getString(ManageAnnotationBaseAnalysis.class, "resourceBlocked.wait.message"));
    wp.runInBackground(new WWP());
  }

  public void releaseWaitObj(Client.NotificationType type, Integer requestID) {
    // Asks the wait monitor to stop, if one is showing, whatever notification type or id is passed
    // in.
    if (wp != null)
      wp.shouldStop();
  }

  @Override
  public boolean scopeIsShared() {
    return scopeShared;
  }

  @Override
  protected void addCommandInputs(Command command) {
    super.addCommandInputs(command);
    // The id is sent as a one-element set. When there is no annotation, or it has no id yet, no
    // annotation input is added at all.
    Set<Integer> blockedBy = new HashSet<Integer>();
    if (ann != null && ann.getId() != null) {
      blockedBy.add(ann.getId());
      command.addInput(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_ANNOTATION_ID, blockedBy);
    }
  }

  /**
   * searches the project name using the resources list
   */
  protected void searchProjectName(Annotation ann) {
    Set<Resource> resrs = ann.getResources();
    // An annotation with no resources of its own takes them from the top of its parent chain,
    // loading that root's details first if it was not loaded. Each resource adds its project name,
    // and the set keeps one entry per name, e.g. three resources in two projects add two names.
    if (ann.getResources() == null || ann.getResources().isEmpty()) {
      Annotation root = ann;
      while (root.getParent() != null)
        root = root.getParent();
      if (!root.wasLoaded()) {
        root = pm.getDetails4Ann(root);
      }
      resrs = (root).getResources();
    }
    String prjName = null;
    Iterator iterator = resrs.iterator();
    while (iterator.hasNext()) {
      Resource res = (Resource)iterator.next();
      prjName = res.getProject().getName();
      this.inpProjNameSet.add(prjName);
    }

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
    // The request id is stored before dispatch so that requestPending and WWP.wasCanceled can use
    // it. Statuses outside the four listed are ignored.
    this.requestID = (Integer)commResult.get(RequestConstants.AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
    RequestConstants.RequestStatus status = (RequestConstants.RequestStatus)commResult.get(RequestConstants.AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
    switch (status) {
      case STATUS_ACTIVE:
        continueAnalysisForShared();
        break;
      case STATUS_PENDING:
        L.debug("operation is pending!");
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

  /**
   * Both the shared and the local path end in initJob and schedule the same job for id.
   */
  protected void continueAnalysisForShared() {
    initJob();
  }

  protected void continueAnalysisForLocal() {
    initJob();
  }

  /**
   * init the job
   */
  private void initJob() {
    job = getJob(id);
    job.schedule();
  }

  /**
   * Callbacks from the wait monitor started in requestPending. Stopping clears wp so
   * releaseWaitObj does nothing afterwards, cancelling withdraws the pending request by its id,
   * and a normal stop schedules the job just as initJob does.
   */
  class WWP implements WaitProgress.WaitWhileProgress {
    @Override
    public void cleanAfterStop() {
      wp = null;
    }

    @Override
    public void wasCanceled() {
      cancellRequest(requestID);
    }

    @Override
    public void wasStopped() {
      job = getJob(id);
      job.schedule();
    }
  }

}
