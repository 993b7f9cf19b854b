/*
 * Provides the base for workbench menu actions that open a project chooser dialog. run asks the
 * subclass, through instantiateDialog, to set the protected dialog field and then opens it. If the
 * field is still null, run logs an error instead. Subclasses pass the analysis class to the
 * constructor and handle selection changes themselves, while init and dispose do nothing.
 */
package com.ez.reports.core;

import com.ez.workspace.gui.ProjectChooserDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ReportAbstractMenuAction implements
IWorkbenchWindowActionDelegate
{
   public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
   private final static Logger LOG = LoggerFactory.getLogger(ReportAbstractMenuAction.class);
   //
   // information which must be provided from subclasses
   //
   protected ProjectChooserDialog dialog = null;
   /**
    * Holds the raw Class exactly as the constructor received it, with no null check.
    */
   protected Class analysisClass = null;
   /**
    * Starts empty and mutable so subclasses can add natures, but nothing in this class reads it.
    */
   protected List<String> projectNatures = new ArrayList<String>();

   public ReportAbstractMenuAction(Class analysisClass) {
      this.analysisClass = analysisClass;
   }

   public void run(IAction action) {
      //
      // let the subclass create the project chooser dialog
      instantiateDialog();
      if (dialog != null)
         dialog.open();
      else
         LOG.error("you must instantiate corresponding ProjectChooserDialog!"); 
   }

   /**
    * Implementations must assign dialog. Leaving it null makes run log an error and show nothing.
    */
   protected abstract void instantiateDialog();

   public void dispose() {

   }

   public void init(IWorkbenchWindow window) {

   }

   public abstract void selectionChanged(final IAction action,
         final ISelection selection);

}
