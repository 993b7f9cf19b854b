/*
 * Job that, once beginJob allows it, reads all versions of an annotation from the database and
 * then reports the request finished to its analysis. The versions stay in a field until
 * getAnnVersions copies them out.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.MessagesUtils;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationHistoryJob extends AbstractAnalysisJob
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
   private static final Logger L = LoggerFactory.getLogger(AnnotationHistoryJob.class);
   /**
    * Status returned by run: OK after a load attempt, CANCEL when the start is refused or the
    * database read fails.
    */
   IStatus result = null; 
   protected Annotation annotation;
   protected Integer requestID;  
   protected Set version ;
   /**
    * Set by the analysis; when null, run obtains one for the analysis server with no project name.
    */
   public ProjectManager pm;
   
   public AnnotationHistoryJob(String name)
   {
      super(name);     
   }

   protected IStatus run(IProgressMonitor monitor)
   {
      monitor.beginTask(MessagesUtils.getAskForPermissionMsg(), IProgressMonitor.UNKNOWN);
      // try to start the job
      if (beginJob(monitor))
      {
         try
         {           
            if (pm == null)
               pm = AccessPoint.getProjectManager(null, analysis.getServerHost(), analysis.getServerPort());
            // If there is still no ProjectManager, version stays unset and run still returns OK.
            if (pm != null)
               version = pm.getAllVersions(annotation);
            else
               L.warn("db connection null");   
            
             result = Status.OK_STATUS;
         }
         catch (DbException dbe)
         {
            result = Status.CANCEL_STATUS;
            AnnotationsLogUtil.err(dbe.getMessage(), dbe);
         }
         // Reached after success and after a DbException, so the analysis hears of the finish
         // either way; a refused start skips it.
         analysis.jobFinished(requestID);
         monitor.done();
      }
      else
         result = Status.CANCEL_STATUS;
      return result;
   }
   
   public void setAnalysis(AnnotationHistoryAnalysis analysis)
   {
      this.analysis = analysis;
   }
   public Set getAnnVersions()
   {
      // Returns a new set, so callers can change it without touching the job's field; version must
      // be non-null, since the HashSet constructor rejects null.
      return new HashSet(version);
   }
   /**
    * not used by this job
    * @param parent
    */
   public void buildComponents(Composite parent)
   {
   }

   /**
    * not used by this job
    */
   public GraphInfo getGraphInfo()
   {
      return null;
   }

   /**
    * not used by this job
    */
   public void init()
   {
   }

   /**
    * not used by this job
    */
   public boolean isDirty()
   {
      return false;
   }

   /**
    * not used by this job
    */
   public void markAsDirty()
   {
   }   
}
