package com.ez.java.project.graphs.callGraph;

import com.ez.java.project.internal.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for choosing between the search method and the wsdl method
 * 
 *
 */
public class CICSSelectionPage extends WizardPage {

   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

   /**
    * Page returned by getNextPage. It starts as the search page and is changed by the checkbox
    * listener, so the choice on this page decides which page follows.
    */
   WizardPage nextPage;

   CrossAnalysisWizard wizard;

   /**
    * Constructor using a name and a wizard instance
    * @param pageName the name of the page
    * @param wizard the wizard asociated with this page
    */
   protected CICSSelectionPage(String pageName, CrossAnalysisWizard wizard) {
      super(pageName);
      setTitle(Messages.getString(CICSSelectionPage.class, "meth.pageTitle")); //$NON-NLS-1$
      setDescription(Messages.getString(CICSSelectionPage.class, "meth.pageDescription")); //$NON-NLS-1$
      this.wizard = wizard;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets
    * .Composite)
    */
   @Override
   public void createControl(final Composite parent) {
      final Composite page = new Composite(parent, SWT.NONE);
      final GridLayout gl = new GridLayout();
      gl.marginTop = 20;
      gl.marginLeft = 20;
      page.setLayout(gl);
      // method 1 selection
      final GridData gd = new GridData(GridData.FILL_HORIZONTAL);
      // The search method starts checked, matching the defaults set after the listener is added.
      final Button searchButton = new Button(page, SWT.CHECK);
      searchButton.setText(Messages.getString(CICSSelectionPage.class, "btn1.txt")); //$NON-NLS-1$
      searchButton.setLayoutData(gd);
      searchButton.setSelection(true);
      // method2 selection
      final Button wsdlButton = new Button(page, SWT.CHECK);
      wsdlButton.setText(Messages.getString(CICSSelectionPage.class, "btn2.txt")); //$NON-NLS-1$
      wsdlButton.setLayoutData(gd);
      // selection listener
      final SelectionListener listener = new SelectionAdapter() {
         @Override
         public void widgetSelected(final SelectionEvent e) {
            // With both methods checked, the search page comes next and both flags are set to
            // true.
            if (searchButton.getSelection() && wsdlButton.getSelection()) {// both methods are selected
               // set the search page as next page to complete the selection
               nextPage = (WizardPage) wizard.getPage("Classes from java"); //$NON-NLS-1$
               // set both methods enabled for this wizard
               wizard.set(CrossAnalysisWizard.IS_USING_WSDL, true);
               wizard.set(CrossAnalysisWizard.IS_USING_SEARCH, true);
            } else {
               // Only one method is checked here. Unchecking one box re-checks the other, so at
               // least one method always stays selected. A programmatic setSelection does not fire
               // a selection event, so the listener does not run again.
               if (e.widget == wsdlButton ) {
                  final boolean isSelected = wsdlButton.getSelection();
                  if (isSelected) {// if wsdl method was selected
                     // set next page to be the wsdl selection page
                     nextPage = (WizardPage) wizard
                           .getPage("Projects available for CallGraph"); //$NON-NLS-1$
                     // add only wsdl object for this wizard
                     wizard.set(CrossAnalysisWizard.IS_USING_WSDL, true);
                     wizard.set(CrossAnalysisWizard.IS_USING_SEARCH, false);
                  } else {// if the wsdl method was deselected
                     // set the search page as next page to complete the selection
                     nextPage = (WizardPage) wizard.getPage("Classes from java"); //$NON-NLS-1$
                     // select the search method
                     searchButton.setSelection(true);
                     // add only search object to wizard
                     wizard.set(CrossAnalysisWizard.IS_USING_WSDL, false);
                     wizard.set(CrossAnalysisWizard.IS_USING_SEARCH, true);
                  }
               } if (e.widget == searchButton) {
                  // Only one of the two branches runs, because the event comes from one widget.
                  // Checking the search box while the wsdl box is checked is handled by the
                  // both-selected branch above.
                  final boolean isSelected = searchButton.getSelection();
                  if (isSelected ) {
                     nextPage = (WizardPage) wizard.getPage("Classes from java"); //$NON-NLS-1$
                     wizard.set(CrossAnalysisWizard.IS_USING_WSDL, false);
                     wizard.set(CrossAnalysisWizard.IS_USING_SEARCH, true);
                  }else {
                     nextPage = (WizardPage) wizard.getPage("Projects available for CallGraph"); //$NON-NLS-1$
                     //select the wsdl method
                     wsdlButton.setSelection(true);
                     // add only wsdl object for this wizard
                     wizard.set(CrossAnalysisWizard.IS_USING_WSDL, true);
                     wizard.set(CrossAnalysisWizard.IS_USING_SEARCH, false);
                  }
               }
            }

         }
      };
      searchButton.addSelectionListener(listener);
      wsdlButton.addSelectionListener(listener);
      // These defaults must match the initial check state of the boxes (search only). Otherwise
      // the wizard flags would differ from what the page shows until the first click.
      nextPage = (WizardPage) wizard.getPage("Classes from java"); //$NON-NLS-1$
      wizard.set(CrossAnalysisWizard.IS_USING_WSDL, false);
      wizard.set(CrossAnalysisWizard.IS_USING_SEARCH, true);
      // Complete from the start, because one method is always selected.
      setPageComplete(true);
      setControl(page);
   }

   /**
    * Follows the listener's choice instead of the wizard's page order.
    */
   @Override
   public IWizardPage getNextPage() {
      return nextPage;
   }
}
