/*
 * Eclipse job that closes the project held in its prj field and reports completion to its owning
 * CloseProjectAnalysis. After the project closes, it is unregistered from the plugin's
 * notification thread for the analysis's server host. The UI, graph and dirty-state hooks
 * inherited from MultipleAnalysisJob are left empty or return fixed values.
 */
package com.ez.workspace.analysis.resources;

import com.ez.workspace.Activator;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.ui.internal.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloseProjectJob extends MultipleAnalysisJob {
   public final static String COPYRIGHT = "\n" + //$NON-NLS-1$
      "\n" + //$NON-NLS-1$
      "Licensed Materials - Property of Fabrikam\n" + //$NON-NLS-1$
      "5737-B16\n" + //$NON-NLS-1$
      "\ufffd\ufffd Copyright Fabrikam Ltd. 2003, 2018.\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
      "restricted by GSA ADP Schedule Contract with Fabrikam Ltd.\n" + //$NON-NLS-1$
      "\n"; //$NON-NLS-1$
   
   private static final Logger L = LoggerFactory.getLogger(ImportProjectJob.class); 

   /**
    * Project to close, assigned by CloseProjectAnalysis.getJob before scheduling; run dereferences
    * it without a null check.
    */
   protected IProject prj;

   public CloseProjectJob(String name, Object family, CloseProjectAnalysis a) {
      super(name, family);
      analysis = a;
   }
   
   @Override
   protected IStatus run(IProgressMonitor progress) {
      IStatus result = null;
      // When beginJob declines, the job returns CANCEL_STATUS without closing anything or calling
      // jobFinished.
      if (beginJob(progress)) {
         try {
            prj.close(progress);
            // Reached only after a successful close; if close throws, the project stays
            // registered.
            Activator.getDefault().getNotificationThread().unregister(prj, analysis.getServerHost());
            result = Status.OK_STATUS;
         } catch (CoreException e) {
            // With one placeholder, SLF4J fills it with the project and logs the trailing
            // exception with its stack trace.
            L.error("error at closing of project: {}", new Object[] {prj, e}); //$NON-NLS-1$
            
            result = new Status(
                  IStatus.ERROR, 
                  "com.ez.workspace", //$NON-NLS-1$
                  Messages.getString(CloseProjectJob.class, "errorClosingProject.status.message", new String[] {prj.getName()}), e); //$NON-NLS-1$
         }
         // Reached after both success and failure, so the analysis is told the request finished
         // either way.
         analysis.jobFinished(requestId);
      } else {
         result = Status.CANCEL_STATUS;
      }
      
      return result;
   }

   @Override
   public void buildComponents(Composite parent) {
   }

   @Override
   public GraphInfo getGraphInfo() {
      return null;
   }

   @Override
   public void init() {
   }

   @Override
   public boolean isDirty() {
      return false;
   }

   @Override
   public void markAsDirty() {
   }
}
