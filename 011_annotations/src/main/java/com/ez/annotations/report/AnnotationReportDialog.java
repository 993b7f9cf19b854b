/*
 * Project chooser dialog for the annotation report. It ties the chooser to the annotation report
 * analysis class, sets a localized title and lists only workspace projects that accept
 * annotations.
 */
package com.ez.annotations.report;

import com.ez.annotations.internal.Messages;
import com.ez.workspace.gui.ProjectChooserDialog;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class AnnotationReportDialog extends ProjectChooserDialog {
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software Ltd.\n5737-B16\n\ufffd\ufffd Copyright Acme Software Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software Ltd.\n\n";

   private static final String DEFAULT_TITLE = Messages.getString(AnnotationReportDialog.class, "dialog.title");

   public AnnotationReportDialog(Shell shell) {
      super(shell);
      analysisClass = AnnotationAnalysis4Report.class;
   }

   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      newShell.setText(DEFAULT_TITLE);
   }

   /**
    * Leaves the list untouched when the workspace has no projects. Otherwise it shows the names of
    * projects that accept annotations, sorted without regard to case. Each name is linked to its
    * project object through setData so a selection can be mapped back.
    */
   protected void filterProjects() {
      EZProject[] prjs = EZWorkspace.getInstance().getProjects();
      if (prjs == null || prjs.length <= 0) {
         return;
      }
      List<String> names = new ArrayList<String>();
      String prjName = null;
      for (int i = 0; i < prjs.length; i++) {
         if (prjs[i].acceptAnnotation()) {
            prjName = prjs[i].toString();
            names.add(prjName);
            avList.setData(prjName, prjs[i]);
         }
      }
      Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
      String[] namePrjs = names.toArray(new String[0]);
      avList.setItems(namePrjs);
   }
}
