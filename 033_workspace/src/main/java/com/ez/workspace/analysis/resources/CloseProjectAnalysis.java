/*
 * Closes a project, coordinating with a server when the project is shared. The caller sets the
 * project through setProject. getCommandToExec builds a CloseSharedCommand for the project's
 * server, falling back to a default host and port, and handleCommandResult dispatches on the
 * returned status. An active request schedules a CloseProjectJob carrying the project, and a local
 * close schedules the same job directly. One job instance is kept and retargeted on each getJob
 * call.
 */
package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.CloseSharedCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloseProjectAnalysis extends AbstractAnalysis {
   public final static String COPYRIGHT = "\n" + //$NON-NLS-1$
   "\n" + //$NON-NLS-1$
   "Licensed Materials - Property of Fabrikam\n" + //$NON-NLS-1$
   "5737-B16\n" + //$NON-NLS-1$
   "\ufffd\ufffd Copyright Fabrikam Ltd. 2003, 2018.\n" + //$NON-NLS-1$
   "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
   "restricted by GSA ADP Schedule Contract with Fabrikam Ltd.\n" + //$NON-NLS-1$
   "\n"; //$NON-NLS-1$
   
   private static final Logger L = LoggerFactory.getLogger(CloseProjectAnalysis.class);     
   
   /**
    * Project to close. It must be set through setProject first, because scopeIsShared and
    * getCommandToExec use it directly and the job closes it.
    */
   private IProject project;
   private AbstractAnalysisJob job = null;
   protected CloseSharedCommand command;
   
   @Override
   public void setInputs(List l) {
      inputs = l;
   }

   @Override
   public boolean scopeIsShared() {
      return Utils.isProjectShared(project);
   }

   /**
    * @return the project
    */
   public IProject getProject() {
      return project;
   }

   /**
    * @param project the project to set
    */
   public void setProject(IProject project) {
      this.project = project;
   }

   /**
    * This analysis exposes no results, scope or type: these getters return null and the matching
    * setters do nothing.
    */
   @Override
   public Map<EZAnalysisProperty, Object> getResults() {
      return null;
   }

   @Override
   public IWorkingSet[] getScope() {
      return null;
   }

   @Override
   public EZAnalysisType getType() {
      return null;
   }

   @Override
   public void setScope(int t, Object i) {
      
   }

   @Override
   public void setType(EZAnalysisType type) {
      
   }

   @Override
   protected AbstractAnalysisJob getJob(EZEntityID id) {
      // Delegates with the current project and no request ID.
      return getJob(project, null);
   }
   
   /**
    * Creates the CloseProjectJob once, naming it after the first project passed. Every later call
    * points its prj field at the given project, but the job name is not updated for later
    * projects.
    */
   protected AbstractAnalysisJob getJob(IProject prj, Integer id) {
      if (job == null) {
         job = new CloseProjectJob(Messages.getString(CloseProjectAnalysis.class, "jobName", new Object[] {prj}), null, this); //$NON-NLS-1$
      }
      ((CloseProjectJob)job).prj = prj;
      return job;
   }
   
   @Override
   protected EZEntityID makeID() {
      return null;
   }
   
   @Override
   protected AnalysisType getAnalysisType() {
      return AnalysisType.CLOSE_PROJECT;
   }
   
   /**
    * Adds nothing to the command; the project name already goes in through its constructor.
    */
   @Override
   protected void addCommandInputs(Command c) {
      
   }
   
   @Override
   protected boolean checkBeforeExecuteCommand() {
      return true;
   }

   @Override
   public Command getCommandToExec() {
      // The client is fetched afresh on each call instead of reusing one held from before.
      client = ClientAdapter.getClient();
      // Host and port are re-resolved on every call. Example: a project with no recorded server
      // gets the default host, and its port is then looked up for that host; a result of 0 is
      // replaced by the default port.
      serverHost = EclipseProjectsUtils.getProjectServer(project);
      if (serverHost == null) {
         serverHost = Utils.getDefaultServerHost();
      }
      serverPort = EclipseProjectsUtils.getProjectServerPort(project, serverHost);
      if (serverPort == 0) {
         serverPort = Utils.getDefaultServerPort();
      }
      return new CloseSharedCommand(serverHost, serverPort, client.getClientStub(), project.getName());
   }

   protected void handleCommandResult(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
      try {
         requestID = (Integer) commResult.get(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);         
         RequestStatus status = (RequestStatus) commResult.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
         
         switch (status) {
         case STATUS_ACTIVE:
            continueAnalysisForShared();
            break;
         case STATUS_PENDING:
            L.debug("operation is pending!"); //$NON-NLS-1$
            // The request ID is forwarded with the pending result, whereas the other analyses here
            // pass null.
            requestPending(commResult, requestID);
            break;
         case STATUS_DENIED:
            L.debug("operation is not allowed!"); //$NON-NLS-1$
            analysisDenied(commResult);
            break;
         case STATUS_ERROR:
            analysisError(commResult);
            break;
         default:
            // do nothing
         }
      } catch (Exception ex) {
         // Any exception is logged and not rethrown, including the one the switch throws on a
         // missing status.
         L.error("", ex);
      }
   }

   @Override
   protected void continueAnalysisForShared() {
      // Runs only once the server has accepted the close.
      job = getJob(project, requestID);
      job.schedule();
   }

   @Override
   protected void continueAnalysisForLocal() {
      job = getJob(id);
      job.schedule();
   }
}
