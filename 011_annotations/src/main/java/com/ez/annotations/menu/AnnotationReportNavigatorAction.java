/*
 * Navigator action that runs the annotation report analysis over selected projects and files.
 * selectionChanged stores the selection and enables the action only under four conditions: the
 * selection is ready for analysis, every element is a file or project on one shared database,
 * annotations are available for each file, and the registry allows the report analysis. run builds
 * one input per project, and one per file that offers an annotation input, and collects the owning
 * project IDs into a scope set. It takes the analysis type from the first input and executes the
 * report with exact resource search turned on.
 */
package com.ez.annotations.menu;

import com.ez.annotations.report.AnnotationAnalysis4Report;
import com.ez.internal.analysis.config.context.NavigatorContext;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZProjectInputType;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action delegate for Annotation Report.
 */
public class AnnotationReportNavigatorAction implements IWorkbenchWindowActionDelegate {

   /**
    * COPYRIGHT = {@value}
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   private final static Logger L = LoggerFactory.getLogger(AnnotationReportNavigatorAction.class);

   private IWorkbenchWindow window;
   /**
    * Package-visible; selectionChanged writes it and run reads it later.
    */
   ISelection selection;

   @Override
   public void run(IAction action) {
      if (selection != null && selection instanceof TreeSelection) {

         List sel = ((TreeSelection) selection).toList();
         List fileInputType = new ArrayList();
         EZAnalysisType analysisType = null;
         EZWorkspace wk = EZWorkspace.getInstance();
         Set<EZEntityID> scopeSet = new HashSet<EZEntityID>();
         for (Iterator sit = sel.iterator(); sit.hasNext();) {
            Object obj = sit.next();
            // A selected project becomes both a scope entry and an EZProjectInputType input.
            if (obj instanceof IProject) {
               IProject iProj = (IProject) obj;
               EZEntityID projID = wk.getProjID(iProj);
               scopeSet.add(projID);
               EZProjectInputType inputType = new EZProjectInputType();
               inputType.setEntID(projID);
               inputType.setName(iProj.getName());
               inputType.setContext(NavigatorContext.class);
               fileInputType.add(inputType);
               if (analysisType == null) {
                  analysisType = wk.getSpecificAnalysisType(inputType, AnnotationAnalysis4Report.class);
               }
            }
            if (obj instanceof IFile) {
               IFile file = (IFile) obj;
               EZEntityID id = wk.getModelEntityID(file);
               EZProjectIDSg projIDSg = id.getSegment(EZProjectIDSg.class);
               // Builds an ID holding only the file's project segment, so the scope entry names
               // the project rather than the file.
               EZEntityID projID = new EZEntityID();
               projID.addSegment(projIDSg);
               scopeSet.add(projID);
               EZProxyIDSg proxySg = id.getSegment(EZProxyIDSg.class);
               EZProxy proxy = proxySg.getProxy();
               EZObjectType inputType = proxy.getInputType4Annotations();
               // A file without an annotation input type still adds its project to the scope but
               // contributes no input.
               if (inputType != null) {
                  inputType.setEntID(id);
                  inputType.setName(file.getName());
                  inputType.setContext(NavigatorContext.class);
                  fileInputType.add(inputType);
                  // The analysis type comes from whichever element yields an input first in
                  // selection order, project or file.
                  if (analysisType == null) {
                     analysisType = wk.getSpecificAnalysisType(inputType, AnnotationAnalysis4Report.class);
                  }
               }
            }
         }

         // No analysis runs when no element produced an input.
         if (analysisType != null) {
            EZAnalysis analysis = analysisType.getImplementorInstance();
            analysis.setInputs(fileInputType);
            // Scope and the exact-search flag are set before execute; the cast succeeds only when
            // the implementor is an AnnotationAnalysis4Report.
            analysis.setScope(1, scopeSet);
            ((AnnotationAnalysis4Report) analysis).setExactSearchOfResource(true);
            analysis.execute();
         }
      }
   }

   @Override
   public void selectionChanged(IAction action, ISelection selection) {
      this.selection = selection;
      if (selection != null && selection instanceof TreeSelection) {
         List sl = ((TreeSelection) selection).toList();
         boolean enabled = true;
         boolean canMakeAnalyze = Utils.readyToAnalyse(sl);

         // Short-circuit && means the database check runs only when readyToAnalyse passes.
         canMakeAnalyze = canMakeAnalyze && shareDB(sl);
         if (canMakeAnalyze) {
            EZProject prj;
            // The loop stops at the first file without available annotations, leaving enabled
            // false; projects are not checked here.
            for (Iterator sit = sl.iterator(); sit.hasNext() && enabled;) {
               Object obj = sit.next();
               if (obj instanceof IFile) {
                  IFile file = (IFile) obj;
                  prj = EZWorkspace.getInstance().getPrjModel(file.getProject());
                  enabled = prj.areAnnotationsAvailable(file);
               }
            }
            // The registry is consulted once, and only when every file passed.
            if (enabled) {
               Registry reg = Registry.getInstance();
               String className = AnnotationAnalysis4Report.class.getName();
               enabled = reg.check(className);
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
      String oldDBName = ""; //$NON-NLS-1$
      EZWorkspace ws = EZWorkspace.getInstance();
      for (Iterator sit = sel.iterator(); sit.hasNext();) {
         Object obj = sit.next();
         // Reset per element; it stays null for elements that are neither file nor project and for
         // files without an entity ID, and any such element fails the check.
         IProject prj = null;
         if (obj instanceof IFile) {
            IFile file = (IFile) obj;
            EZEntityID id = ws.getModelEntityID(file);
            if (id != null) {
               EZProjectIDSg prjSg = (EZProjectIDSg) id.getSegment(EZProjectIDSg.class);
               prj = prjSg.getEzProject().getProject();
            } else {
               L.warn("no entityID for file: {}", file); //$NON-NLS-1$
            }
         }

         if (obj instanceof IProject) {
            prj = (IProject) obj;
         }

         if (prj != null) {
            String dbName = com.ez.internal.utils.Utils.getProjectDB(prj);
            // The first resolved database name becomes the reference, and later names must match
            // it ignoring case, so a file together with its own project passes.
            if (oldDBName.isEmpty()) {
               oldDBName = dbName;
            } else {
               if (!oldDBName.equalsIgnoreCase(dbName)) {
                  canAnalyze = false;
               }
            }
         } else {
            canAnalyze = false;
         }
      }
      return canAnalyze;
   }

   @Override
   public void dispose() {
   }

   @Override
   public void init(IWorkbenchWindow window) {
      this.window = window;
   }

}
