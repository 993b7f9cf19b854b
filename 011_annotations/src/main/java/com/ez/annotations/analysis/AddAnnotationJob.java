/*
 * Background job that checks the annotation in play against its latest database version. It then
 * shows CreateAnnotationDialog on the UI thread to edit that annotation, reply to it, or create
 * one for the analysis inputs. The outcome goes back to the owning AddAnnotationAnalysis: the
 * resulting annotation on OK, or a cancel or finish notification otherwise. The analysis must be
 * set before run, since the branches read its ProjectManager and analysis type.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.annotations.dialogs.CreateAnnotationDialog;
import com.ez.annotations.internal.Messages;
import com.ez.workspace.analysis.graph.model.GraphInfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class AddAnnotationJob extends ManageAnnotationBaseJob
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
   /**
    * Annotation being replied to, set by the analysis when it builds the job.
    */
   protected Annotation parentAnn;
   
   public AddAnnotationJob(String name, Object waitObj)
   {
      super(name, waitObj);
   }
   
   protected IStatus run(IProgressMonitor monitor)
   {
      monitor.beginTask(Messages.getString(AddAnnotationJob.class, "handleAnnotation.taskName"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
      CreateAnnotationDialog dialog = new CreateAnnotationDialog(null, ((ManageAnnotationBaseAnalysis)analysis).pm, null);
      boolean openDialog = true;
      // Editing an existing annotation: a deleted one skips the dialog, and a newer version
      // replaces currentAnn after a warning, so the dialog shows the latest text.
      if (currentAnn != null)
      {
         Annotation ann = ((ManageAnnotationBaseAnalysis)analysis).pm.getLastVersion(currentAnn);
         if (ann.isLogicalDeleted())
         {// this annotation was deleted
            warnDelete(currentAnn, ((AddAnnotationAnalysis)analysis).getAnalysisType());
            openDialog = false;
         }
         else
         {
            if (!ann.getVersion().equals(currentAnn.getVersion()))
            {
               warnModification(currentAnn, ann, ((AddAnnotationAnalysis)analysis).getAnalysisType());
               currentAnn = ann;
            }
            dialog.setCurrentAnnotation(currentAnn);
         }
      }
      else if (parentAnn != null)
      {
         // For a reply, the root of the thread is the one checked for deletion or change.
         Annotation root = parentAnn;
         while (root.getParent() != null)
            root = root.getParent();

         // only on the root we can verify for updates
         Annotation ann = ((ManageAnnotationBaseAnalysis)analysis).pm.getLastVersion(root);
         if (ann.isLogicalDeleted())
         {// this annotation was deleted
            warnDelete(root, ((AddAnnotationAnalysis)analysis).getAnalysisType());
            openDialog = false;
         }
         else
         {
            // Warns only while the root held here is still marked as the last version and the
            // database version differs from it.
            if (root.isLastVersion() && !root.getVersion().equals(ann.getVersion()))
            {// the first time a modification appears => warn
               warnModification(root, ann, ((AddAnnotationAnalysis)analysis).getAnalysisType());
            }
            dialog.setRelatedAnnotation(parentAnn);
         }
      }
      else
         dialog.setInputs(analysis.getInputs());
      
      if (openDialog)
      {
         // syncExec blocks this job until exec has run on the display thread with the dialog set
         // here.
         exec.dialog = dialog;
         Display.getDefault().syncExec(exec);
      }
      monitor.done();
      if (!openDialog || dialog.getReturnCode() == CreateAnnotationDialog.CANCEL)
      {
         // A cancelled shared request is released, which notifies finish; a cancelled local one
         // only notifies finish. When the dialog was skipped, the annotation is cleared and finish
         // is notified instead of jobFinished.
         if (analysis.scopeIsShared() && (dialog.getReturnCode() == CreateAnnotationDialog.CANCEL))                  
             analysis.cancellRequest(requestID);
         else if (dialog.getReturnCode() == CreateAnnotationDialog.CANCEL)
             ((ManageAnnotationBaseAnalysis)analysis).notifyFinish();
         if (!openDialog)
         {
            ((AddAnnotationAnalysis)analysis).setAnnotation(null, false);
            ((ManageAnnotationBaseAnalysis)analysis).notifyFinish();         
         }
      }
      else if (dialog.getReturnCode() == CreateAnnotationDialog.OK)
      {
         // Only an OK result stores the dialog's annotation on the analysis and ends the request;
         // run returns OK status in every case.
         Annotation ann = dialog.getCurrentAnn();
         ((AddAnnotationAnalysis)analysis).setAnnotation(ann,false);
         analysis.jobFinished(requestID);
      }
      return Status.OK_STATUS;
   }   
   public void buildComponents(Composite parent)
   {
   }
   /**
    * This job yields an annotation, not a graph.
    */
   public GraphInfo getGraphInfo()
   {
      return null;
   }
   public void init()
   {
   }
   public boolean isDirty()
   {
      return false;
   }
   public void markAsDirty()
   {
   }
}
