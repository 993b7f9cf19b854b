/*
 * Creates a project, either locally or on a server, around a CreateSharedPrjCommand supplied by
 * the caller. Before the command runs, verify checks the name against workspace naming rules and
 * against existing projects. The server's response can update the command's update rights. When
 * active, the response schedules a CreateProjectJob and stores any database settings it returned
 * for that server in the plugin activator. A local creation grants update rights and schedules the
 * same job, and setCommand and setPrjName must be called before execution.
 */
package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.workspace.Activator;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysisProperty;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.mu.client.commands.CreateSharedPrjCommand;
import com.ez.workspace.ui.internal.Messages;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IWorkingSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analysis for project creation.
 * 
 */
public class CreateProjectAnalysis extends AbstractAnalysis {

   private static final Logger L = LoggerFactory.getLogger(CreateProjectAnalysis.class);
   
   private String prjName;
   /**
    * Prepared command: it decides local versus shared scope, supplies the server host and port,
    * and is handed to the job.
    */
   private CreateSharedPrjCommand command;
   private AbstractAnalysisJob job = null;
   
   @Override
   public void setInputs(List l) {
   }

   public void setCommand(CreateSharedPrjCommand command) {
      this.command = command;
   }
   
   public String getPrjName() {
      return prjName;
   }

   public void setPrjName(String prjName) {
      this.prjName = prjName;
   }

   
   
   /**
    * Returns false when no command is set or the name breaks workspace rules. A name matching an
    * existing project while ignoring case throws a RuntimeException with a localized message
    * instead; for example, an existing "Payroll" blocks a new "payroll".
    */
   private boolean verify() {
      if (command == null) {
         L.warn("this analysis need a command to be set!"); //$NON-NLS-1$
         return false;
      }
      IWorkspace workspace = ResourcesPlugin.getWorkspace();  
      IStatus st = workspace.validateName(prjName, IResource.PROJECT);  
      
      if (st.isOK()) {
         // check if a project with the same name (ignoring case) is already in the workspace
         boolean exist = false;
         IProject[] prjs = workspace.getRoot().getProjects();
         for (int i = 0; !exist && i < prjs.length; i++) {
            IProject proj = prjs[i];
            if (proj.getName().equalsIgnoreCase(prjName)) {
               L.error("A dirty project with the same name already in workspace location!"); //$NON-NLS-1$
               throw new RuntimeException(Messages.getString(CreateProjectAnalysis.class, "dirtyProject.exception")); //$NON-NLS-1$
            }
         }
         return true;
      }

      return false;
   }
   
   /**
    * Results, scope and type are not used: the getters return null and the setters do nothing.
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

   /**
    * The job is built once and receives whatever command is set at that moment; a later setCommand
    * does not reach a job that already exists.
    */
   @Override
   protected AbstractAnalysisJob getJob(EZEntityID id) {
      if (job == null) {
         job = new CreateProjectJob(Messages.getString(CreateProjectAnalysis.class, "createProject.jobName")); //$NON-NLS-1$
         ((CreateProjectJob)job).setAnalysis(this);
         ((CreateProjectJob)job).setCommand(command);
      }
      return job;
   }

   @Override
   protected EZEntityID makeID() {
      return null;
   }

   @Override
   protected AnalysisType getAnalysisType() {
      return AnalysisType.CREATE_PROJECT;
   }
   
   /**
    * A missing command makes the scope count as not shared.
    */
   @Override
   public boolean scopeIsShared() {
      if (command == null) {
         L.warn("this analysis need a command to be set!"); //$NON-NLS-1$
         return false;
      }
      return !command.isLocal();
   }

   @Override
   protected boolean checkBeforeExecuteCommand() {
      return verify();
   }

   @Override
   public Command getCommandToExec() {
      // Host and port are copied from the command so that continueAnalysisForShared stores
      // database settings under the same host.
      serverHost = command.getServerHost();
      serverPort = command.getServerPort();

      return command;
   }

   @Override
   protected void handleCommandResult(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
      // No exception handling wraps this method, so a missing status makes the switch throw a
      // NullPointerException to the caller.
      requestID = (Integer) commResult.get(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
      RequestStatus status = (RequestStatus) commResult.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
      Boolean hasUpdateRights = (Boolean) commResult.get(AnalysisRequestReturnKeys.RETURN_HAS_UPDATE_RIGHT);
      // The update-rights flag is copied onto the command only when the server sends it; otherwise
      // the command keeps its previous value.
      if (hasUpdateRights != null) {
         L.debug("has update right");
         command.setUpdateRights(hasUpdateRights);
      }
      
      switch (status) {
      case STATUS_ACTIVE:
         continueAnalysisForShared(commResult);
         break;
      case STATUS_PENDING:
         L.debug("operation is pending!"); //$NON-NLS-1$
         requestPending(commResult, null);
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
   }

   /**
    * Overload that takes the response map, because the database settings are read from it.
    */
   protected void continueAnalysisForShared(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
      job = getJob(id);
      job.schedule();
      //the db settings
      Properties prop = (Properties) commResult.get(AnalysisRequestReturnKeys.DATABASE_SETTINGS);
      // Missing settings only log a warning; by then the job has already been scheduled.
      if (prop == null) {
         L.warn("no DB settings for server: {}", serverHost); //$NON-NLS-1$
      } else {
         Activator.getDefault().addSettings(serverHost, prop);
      }
   }

   @Override
   protected void continueAnalysisForLocal() {
      // No server answers a local creation, so update rights are granted here before the job runs.
      command.setUpdateRights(true);
      job = getJob(id);
      job.schedule();
   }

}
