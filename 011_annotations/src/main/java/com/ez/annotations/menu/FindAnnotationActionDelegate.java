/*
 * Workbench menu action that opens a new find-annotation dialog with no parent shell on each run.
 * It ignores the selection and enables itself only when the registry allows the view-annotation
 * analysis class.
 */
package com.ez.annotations.menu;

import com.ez.annotations.analysis.ViewAnnotationAnalysis;
import com.ez.annotations.dialogs.FindAnnotationDialog;
import com.ez.protection.Registry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class FindAnnotationActionDelegate implements IWorkbenchWindowActionDelegate {

   private FindAnnotationDialog dialog = null;

   /**
    * this implementation does nothing
    */
   @Override
   public void dispose() {
   }

   @Override
   public void init(IWorkbenchWindow window) {
   }

   @Override
   public void run(IAction action) {
      dialog = new FindAnnotationDialog(null);
      dialog.open();
   }

   @Override
   public void selectionChanged(IAction action, ISelection selection) {
      boolean enabled = false;
      Registry reg = Registry.getInstance();
      String className = ViewAnnotationAnalysis.class.getName();
      enabled = reg.check(className);
      action.setEnabled(enabled);
      // Reports the new state to preference store listeners under the property action, always
      // sending false as the old value.
      PlatformUI.getPreferenceStore().firePropertyChangeEvent("action", new Boolean(false), new Boolean(enabled)); //$NON-NLS-1$
   }

}
