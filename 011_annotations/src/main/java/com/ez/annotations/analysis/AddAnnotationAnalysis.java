/*
 * Analysis that creates an annotation or a reply to one, choosing between the two by whether a
 * parent annotation was set. Callers set the annotation, the parent or the inputs first, because
 * getJob copies requestID, ann and parentAnn into the AddAnnotationJob only when it first builds
 * it. When a parent is set, addCommandInputs sends the ID of the top of its parent chain with the
 * command.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.annotations.Utils;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.PlatformUI;

public class AddAnnotationAnalysis extends ManageAnnotationBaseAnalysis
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
   /**
    * Annotation being replied to; null means a new annotation is created.
    */
   private Annotation parentAnn;

   public AddAnnotationAnalysis()
   {
      super(null);
   }
   
   public AddAnnotationAnalysis(ProjectManager pm)
   {
      super(pm);
   }

   /**
    * Records the project name of every input. When no ProjectManager was given, one is obtained
    * from the first input's project server and port, and later inputs reuse it. Each input must be
    * an EZObjectType whose ID has a project segment.
    */
   public void setInputs(List inputs)
   {
      this.inputs = inputs;
      if (inputs == null)
         return;
      
      Iterator inputsIt = inputs.iterator();
      while (inputsIt.hasNext())
      {
         EZObjectType ezObjType = (EZObjectType) inputsIt.next();
         EZEntityID entityID = ezObjType.getEntID();
         EZProjectIDSg projSG = entityID.getSegment(EZProjectIDSg.class);
         String prjName = projSG.getEzProject().getProject().getName();
         inpProjNameSet.add(prjName);
         if (pm == null)
         {
            IProject prj = projSG.getEzProject().getProject();
            serverHost = EclipseProjectsUtils.getProjectServer(prj);
            serverPort = EclipseProjectsUtils.getProjectServerPort(prj, serverHost);
            pm = AccessPoint.getProjectManager(prj.getName(), serverHost, serverPort);
         }
      }
   }
   
   protected AnalysisType getAnalysisType()
   {
      if (parentAnn == null)
         return AnalysisType.CREATE_ANNOTATION;
      else
         return AnalysisType.REPLY_ANNOTATION;
   }

   /**
    * Built once and reused; later changes to the annotation or the parent are not copied into an
    * existing job.
    */
   protected AbstractAnalysisJob getJob(EZEntityID id)
   {
      if (job == null)
      {
         job = new AddAnnotationJob("", null);
         ((AddAnnotationJob) job).setAnalysis(this);
         ((AddAnnotationJob) job).requestID = requestID;
         ((AddAnnotationJob) job).currentAnn = ann;
         ((AddAnnotationJob) job).parentAnn = parentAnn;
      }
      return job;
   }
   
   protected EZEntityID makeID()
   {
      return null;
   }
   public boolean scopeIsShared()
   {
      return scopeShared;
   }
   public Annotation getAnnotation()
   {
      return ann;
   }
   /**
    * set the Annotation to be worked with
    * @param ann
    * @param isInput if true, search the project name for this annotation
    */
   public void setAnnotation(Annotation ann, boolean isInput)
   {
      this.ann = ann;
      if (isInput)
         searchProjectName(ann);
   }
   protected void addCommandInputs(Command command)
   {
      super.addCommandInputs(command);
      Set<Integer> blockedBy = new HashSet<Integer>();
      // Without a parent, or with a parent that has no ID yet, no annotation ID is added to the
      // command.
      if (parentAnn == null || parentAnn.getId() == null)
         return;
      Annotation node = parentAnn;
      Annotation root = node;
      // look for the root annotation
      while (node != null)
      {
         // Climbs parent links to the topmost annotation: for a reply to a reply to A, root ends
         // as A, and only A's ID goes into the set.
         root = node;
         node = node.getParent();
      }
      blockedBy.add(root.getId());
      command.addInput(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_ANNOTATION_ID, blockedBy);
   }
   /**
    * Set the annotation for which the replies are added
    * 
    * @param parentAnnotation
    */
   public void setParentAnnotation(Annotation parentAnnotation)
   {
      this.parentAnn = parentAnnotation;
      searchProjectName(parentAnn);
   }
   
   /**
    * Notifies preference listeners of ACTION_PROPERTY changing from false to true, and always lets
    * the command run.
    */
   protected boolean checkBeforeExecuteCommand()
   {
      boolean enabled = true;
      PlatformUI.getPreferenceStore().firePropertyChangeEvent(Utils.ACTION_PROPERTY, new Boolean(false), new Boolean(enabled));
      return enabled;
   }
}
