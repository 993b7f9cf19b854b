/*
 * Workbench menu action that opens a new annotation report dialog with no parent shell on each
 * run. Its enablement depends only on whether the registry allows the report analysis class, and
 * the selection is ignored.
 */
package com.ez.annotations.menu;

import com.ez.annotations.report.AnnotationAnalysis4Report;
import com.ez.annotations.report.AnnotationReportDialog;
import com.ez.protection.Registry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class implements the action that opens the annotation report dialog
 */
public class AnnotationReportMenuAction implements IWorkbenchWindowActionDelegate {

   /**
    * COPYRIGHT = {@value}
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   private AnnotationReportDialog dialog = null;

   @Override
   public void run(IAction action) {
      // A new dialog is built on every run, and the field keeps only the most recent one.
      dialog = new AnnotationReportDialog(null);
      dialog.open();
   }

   @Override
   public void selectionChanged(IAction action, ISelection selection) {
      boolean enabled = false;
      Registry reg = Registry.getInstance();
      String className = AnnotationAnalysis4Report.class.getName();
      // Rechecked on every selection change, although the result never depends on the selection.
      enabled = reg.check(className);
      action.setEnabled(enabled);
   }

   @Override
   public void dispose() {

   }

   @Override
   public void init(IWorkbenchWindow window) {

   }

}
