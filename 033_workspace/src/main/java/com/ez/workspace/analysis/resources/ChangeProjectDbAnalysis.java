/*
 * Changes a project's database connection settings. setDBProperties supplies a Properties set,
 * getCommandToExec wraps it in a ChangeProjectDBCommand addressed to the project's server, and
 * handleCommandResult dispatches on the status the server returns. An active request takes the
 * same path whether the project is shared or local: one lazily built GenericJob is scheduled and
 * the same properties are written onto the project as Eclipse persistent properties. A denied
 * request is remembered in a flag that callers read through isReqDenied. The properties must be
 * set before the command is built or the result is handled.
 */
package com.ez.workspace.analysis.resources;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.mu.client.commands.ChangeProjectDBCommand;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analysis that changes the database settings of a project.
 * 
 */
public class ChangeProjectDbAnalysis extends AbstractAnalysis {
   public final static String COPYRIGHT = "\n" + //$NON-NLS-1$
      "\n" + //$NON-NLS-1$
      "Licensed Materials - Property of Fabrikam\n" + //$NON-NLS-1$
      "5737-B16\n" + //$NON-NLS-1$
     "\ufffd\ufffd Copyright Fabrikam Ltd. 2003, 2018.\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
      "restricted by GSA ADP Schedule Contract with Fabrikam Ltd.\n" + //$NON-NLS-1$
      "\n"; //$NON-NLS-1$
   
   private static final Logger L = LoggerFactory.getLogger(ChangeProjectDbAnalysis.class);
   
   private IProject project;
   private AbstractAnalysisJob job = null;
   /**
    * Database settings supplied by setDBProperties; both the command and the persistent-property
    * writes read them, so they must be set before either happens.
    */
   private Properties properties;
   /**
    * Set when a request comes back denied; nothing in this class clears it afterwards.
    */
   private boolean reqDenied = false;
   
   public ChangeProjectDbAnalysis(IProject project) {
      this.project = project;
   }

   /**
    * The input list is ignored; the analysis works only from the project and the database
    * properties.
    */
   @Override
   public void setInputs(List l) {
   }

   @Override
   protected AnalysisType getAnalysisType() {
      return AnalysisType.CHANGE_PROJECT_DB_SETTINGS;
   }

   /**
    * Builds the GenericJob on the first call and returns that same instance afterwards, so every
    * scheduling reuses one job. The id argument is not read; only requestID is logged.
    */
   @Override
   protected AbstractAnalysisJob getJob(EZEntityID id) {
      if (job == null) {
         job = new GenericJob(Messages.getString(ChangeProjectDbAnalysis.class, "jobName")); //$NON-NLS-1$
         ((GenericJob)job).setAnalysis(this);
      }
      L.debug("analysisID={}, job={}", requestID, job); //$NON-NLS-1$
      return job;
   }
   
   /**
    * @return the reqDenied
    */
   public boolean isReqDenied() {
      return reqDenied;
   }

   @Override
   protected EZEntityID makeID() {
      return null;
   }

   @Override
   public boolean scopeIsShared() {
      return Utils.isProjectShared(project);
   }

   public void setDBProperties(Properties p) {
      properties = p;
   }

   /**
    * Copies seven settings into project persistent properties, each keyed by a qualified name
    * built from the project name. A key missing from the properties yields null, and Eclipse
    * removes a persistent property that is set to null. A CoreException stops the remaining
    * writes, leaves the earlier ones in place, and is only logged. A null properties object throws
    * a NullPointerException, which is not caught here.
    */
   private void changeProjectPersistentProps() {
      String prjName = project.getName();
      try {
         //database. type
         QualifiedName qName = com.ez.internal.utils.Utils.buildProjectDBServer(prjName);
         String dbServer = properties.getProperty("database.server.type"); //$NON-NLS-1$
         project.setPersistentProperty(qName, dbServer);
         
         //database. name
         qName = com.ez.internal.utils.Utils.buildProjectDB(prjName);
         String dbName = properties.getProperty("database.name"); //$NON-NLS-1$
         project.setPersistentProperty(qName, dbName);
         
         //database server host
         qName = com.ez.internal.utils.Utils.buildProjectSQLHost(prjName);
         String sqlHost = properties.getProperty("database.server.ip"); //$NON-NLS-1$
         project.setPersistentProperty(qName, sqlHost);
         
         //database instance
         qName = com.ez.internal.utils.Utils.buildProjectSQLInstance(prjName);
         String instance = properties.getProperty("database.server.instance"); //$NON-NLS-1$
         project.setPersistentProperty(qName, instance);
         
         //database password
         qName = com.ez.internal.utils.Utils.buildProjectSQLPassw(prjName);
         String pass = properties.getProperty("database.pass"); //$NON-NLS-1$
         project.setPersistentProperty(qName, pass);
         
         //database port
         qName = com.ez.internal.utils.Utils.buildProjectSQLPort(prjName);
         String port = properties.getProperty("database.server.port"); //$NON-NLS-1$
         project.setPersistentProperty(qName, port);
         
         //database user
         qName = com.ez.internal.utils.Utils.buildProjectSQLUser(prjName);
         String user = properties.getProperty("database.user"); //$NON-NLS-1$
         project.setPersistentProperty(qName, user);
      } catch (CoreException e) {
         L.error("change project persistent properties error", e); //$NON-NLS-1$
      }
   }
   
   @Override
   protected boolean checkBeforeExecuteCommand() {
      return true;
   }

   @Override
   public Command getCommandToExec() {
      // Host and port are resolved from the project only while serverHost is still null, then
      // reused on later calls. Unlike the close analysis, there is no fallback to a default
      // server.
      if (serverHost == null) {
         serverHost = EclipseProjectsUtils.getProjectServer(project);
         serverPort = EclipseProjectsUtils.getProjectServerPort(project, serverHost);
      }
      return new ChangeProjectDBCommand(serverHost, serverPort, client.getClientStub(), project.getName(), properties);
   }
   
   @Override
   protected void handleCommandResult(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
      try { 
         // The request ID is recorded before dispatching. Any exception is logged and swallowed by
         // the catch below, including the one the switch throws on a missing status.
         requestID = (Integer) commResult.get(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID);
         RequestStatus status = (RequestStatus) commResult.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS);

         switch (status) {
         case STATUS_ACTIVE:
            continueAnalysisForShared();
            break;
         case STATUS_PENDING:
            L.debug("operation is pending!"); //$NON-NLS-1$
            // No request ID is forwarded with the pending result here.
            requestPending(commResult, null);
            break;
         case STATUS_DENIED:
            L.debug("operation is not allowed!"); //$NON-NLS-1$
            analysisDenied(commResult);
            // Set after the denial is reported, so isReqDenied returns true from then on.
            reqDenied = true;
            break;
         case STATUS_ERROR:
            analysisError(commResult);
            break;
         default:
            // do nothing
         }
      } catch (Exception ex) {
         L.error("", ex);
      }
   }

   @Override
   protected void continueAnalysisForShared() {
      // Shared and local projects follow the same path.
      continueAnalysisForLocal();
   }

   @Override
   protected void continueAnalysisForLocal() {
      job = getJob(id);
      // The job is scheduled before the properties are written, so the write runs on the calling
      // thread and may overlap the job's run.
      job.schedule();
      changeProjectPersistentProps();
   }

}
