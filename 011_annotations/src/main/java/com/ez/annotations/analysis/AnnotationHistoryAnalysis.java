/*
 * Analysis that loads every stored version of one annotation through an AnnotationHistoryJob.
 * setAnnotation must come before the job is built, since getJob copies the annotation, requestID
 * and ProjectManager into the job only once.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationHistoryAnalysis extends ManageAnnotationBaseAnalysis
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
   private static final Logger L = LoggerFactory.getLogger(AnnotationHistoryAnalysis.class);
   
   public AnnotationHistoryAnalysis(ProjectManager pm)
   {
      super(pm);
   }
   
   /**
    * Inputs are not used; the project comes from the annotation given to setAnnotation.
    */
   public void setInputs(List inputs)
   {
   // ignored
   }
   protected AnalysisType getAnalysisType()
   {
      return AnalysisType.ANNOTATION_HISTORY;
   }
   protected AbstractAnalysisJob getJob(EZEntityID id)
   {
      if (job == null)
      {
         job = new AnnotationHistoryJob(Messages.getString(AnnotationHistoryAnalysis.class, "jobName"));
         ((AnnotationHistoryJob) job).setAnalysis(this);
         ((AnnotationHistoryJob) job).annotation = ann;
         ((AnnotationHistoryJob) job).requestID = requestID;
         ((AnnotationHistoryJob) job).pm = pm;
      }
      return job;
   }
   
   protected EZEntityID makeID()
   {
      return null;
   }      
   /**
    * set the Annotation to be worked with
    * @param annotation
    */
   public void setAnnotation(Annotation annotation)
   {
      ann = annotation;
      searchProjectName(ann);
   }  
   /**
    * Reads from the job, so getJob must have been called and the job must have loaded the
    * versions; the set returned is a copy.
    */
   public Set getAnnVersions()
   {
      return ((AnnotationHistoryJob)job).getAnnVersions();
   }
}
