/*
 * Navigator action that runs either the add-annotation or the view-annotation analysis on files
 * selected in a tree. selectionChanged stores the selection and enables the action only when four
 * conditions hold: the selection is ready for analysis, all files map to one project database,
 * annotations are available, and the registry allows the chosen analysis class. run turns each
 * selected file into an annotation input through its project model and proxy. It takes the
 * analysis type from the first usable input and executes one analysis over all inputs.
 */
package com.ez.annotations.menu;

import com.ez.annotations.analysis.AddAnnotationAnalysis;
import com.ez.annotations.analysis.ViewAnnotationAnalysis;
import com.ez.internal.analysis.config.context.NavigatorContext;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.protection.Registry;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action delegate for Annotation Analysis.
 */
public class AnnotationNavigatorDelegate implements IActionDelegate {

   /**
    * COPYRIGHT = {@value}
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   private final static Logger L = LoggerFactory.getLogger(AnnotationNavigatorDelegate.class);

   /**
    * Written by selectionChanged; run does nothing while it is null or not a TreeSelection.
    */
   private ISelection selection = null;

   private static final String ID_ADD_ANNOTATION_MENU = "com.ez.annotations.menu.analysis.addannotationAnalyzeMenu"; //$NON-NLS-1$
   private static final String ID_VIEW_ANNOTATION_MENU = "com.ez.annotations.menu.analysis.viewannotationAnalyzeMenu"; //$NON-NLS-1$

   @Override
   public void run(IAction action) {
      if (selection != null) {
         L.debug("{}", selection); //$NON-NLS-1$
         Class filterAnalyzeClass = null;
         String actionID = action.getId();
         // Only the add-annotation menu id selects AddAnnotationAnalysis; any other action id
         // falls back to ViewAnnotationAnalysis.
         if (actionID.equals(ID_ADD_ANNOTATION_MENU)) {
            filterAnalyzeClass = AddAnnotationAnalysis.class;
         } else {
            filterAnalyzeClass = ViewAnnotationAnalysis.class;
         }
         if (selection instanceof TreeSelection) {
            EZWorkspace ws = EZWorkspace.getInstance();
            List sel = ((TreeSelection) selection).toList();
            List fileInputType = new ArrayList();
            EZAnalysisType analysisType = null;
            for (Iterator sit = sel.iterator(); sit.hasNext();) {
               Object obj = sit.next();
               // Elements other than IFile are ignored, so a selection without files executes
               // nothing.
               if (obj instanceof IFile) {
                  IFile file = (IFile) obj;
                  IProject prj = file.getProject();
                  EZProject ezPrj = ws.getPrjModel(prj);
                  EZEntityID id = ezPrj.getLightModelID(file);
                  EZProxyIDSg proxySg = id.getSegment(EZProxyIDSg.class);
                  EZProxy proxy = proxySg.getProxy();
                  EZObjectType inputType = proxy.getInputType4Annotations();
                  // Files whose proxy offers no annotation input type are left out of the inputs.
                  if (inputType != null) {
                     inputType.setEntID(id);
                     inputType.setName(file.getName());
                     inputType.setContext(NavigatorContext.class);
                     fileInputType.add(inputType);
                     // The analysis type is resolved once, from the first file that yields an
                     // input, and then serves all inputs.
                     if (analysisType == null) {
                        analysisType = ws.getSpecificAnalysisType(inputType, filterAnalyzeClass);
                     }
                  }

                  EclipseProjectsUtils.getProjectServer(prj);

               }

            }

            // Stays null when no file produced an input, and then no analysis runs.
            if (analysisType != null) {
               EZAnalysis analysis = analysisType.getImplementorInstance();
               analysis.setInputs(fileInputType);
               analysis.execute();
            }
         }

      }
   }

   @Override
   public void selectionChanged(IAction action, ISelection selection) {
      this.selection = selection;
      // Enablement is recomputed only for tree selections; any other selection is stored but
      // leaves the action's state unchanged.
      if (selection != null && selection instanceof TreeSelection) {
         List sl = ((TreeSelection) selection).toList();
         boolean enabled = true;
         boolean canMakeAnalyze = Utils.readyToAnalyse(sl);
         boolean canAnalyze = shareDB(sl);
         if (canMakeAnalyze && canAnalyze) {
            for (Iterator sit = sl.iterator(); sit.hasNext();) {
               Object obj = sit.next();
               if (obj instanceof IFile) {
                  // enabled is overwritten for each file, so the applied state is the one computed
                  // for the last file; a selection with no files leaves it true.
                  enabled = com.ez.annotations.Utils.areAnnotationsAvailable((IFile) obj);
                  if (enabled) {
                     Registry reg = Registry.getInstance();
                     String className = null;
                     String actionID = action.getId();
                     if (actionID.equals(ID_ADD_ANNOTATION_MENU)) {
                        className = AddAnnotationAnalysis.class.getName();
                     } else {
                        className = ViewAnnotationAnalysis.class.getName();
                     }
                     enabled = reg.check(className);
                     // Notifies preference store listeners of the property action, with false as
                     // the old value and the computed result as the new one, once per checked
                     // file.
                     PlatformUI.getPreferenceStore().firePropertyChangeEvent("action", new Boolean(false), new Boolean(enabled)); //$NON-NLS-1$
                  }
               }
            }
            action.setEnabled(enabled);
         } else {
            action.setEnabled(false);
         }
      }
   }

   /**
    * @param sel
    * @return - return true if all analyzed files are associated to the same database
    */
   private boolean shareDB(List sel) {
      boolean canAnalyze = true;
      // The empty string means no reference database has been seen yet, so the first file's
      // database becomes the reference.
      String oldDBName = ""; //$NON-NLS-1$
      EZWorkspace ws = EZWorkspace.getInstance();
      for (Iterator sit = sel.iterator(); sit.hasNext();) {
         Object obj = sit.next();
         if (obj instanceof IFile) {
            IFile file = (IFile) obj;
            EZEntityID id = ws.getModelEntityID(file);
            if (id != null) {
               EZProjectIDSg prjSg = (EZProjectIDSg) id.getSegment(EZProjectIDSg.class);
               IProject prj = prjSg.getEzProject().getProject();
               String dbName = com.ez.internal.utils.Utils.getProjectDB(prj);
               if (oldDBName.isEmpty()) {
                  oldDBName = dbName;
               } else {
                  // Names compare ignoring case: DB1 then db1 keeps true, while DB1 then DB2 gives
                  // false. A list with no files returns true.
                  if (!oldDBName.equalsIgnoreCase(dbName)) {
                     canAnalyze = false;
                  }
               }
            } else {
               // A file without a model entity ID makes the whole selection fail this check.
               L.warn("no entityID for file: {}", file); //$NON-NLS-1$
               canAnalyze = false;
            }
         }
      }
      return canAnalyze;
   }
}
