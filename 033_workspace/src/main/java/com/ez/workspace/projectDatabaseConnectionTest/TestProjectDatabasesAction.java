package com.ez.workspace.projectDatabaseConnectionTest;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workbench window action that opens the database test wizard in a dialog. The only state it keeps
 * is the window passed to init.
 */
public class TestProjectDatabasesAction implements IWorkbenchWindowActionDelegate {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n" + //$NON-NLS-1$
                    "\ufffd\ufffd Copyright Northwind Systems 2003, 2016.\nUS Government Users Restricted " + //$NON-NLS-1$
                    "Rights - Use, duplication or disclosure\nrestricted by GSA ADP " + //$NON-NLS-1$
                    "Schedule Contract with Northwind Systems.\n\n"; //$NON-NLS-1$
    
    private static final Logger L = LoggerFactory.getLogger( TestProjectDatabasesAction.class );

    private IWorkbenchWindow workbenchWindow;

    /**
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    @Override
    public void init( final IWorkbenchWindow window ) {
        // run uses this window's shell as the dialog parent, so init must come before run.
        workbenchWindow = window;
    }

    /**
     * @param action
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public void run( final IAction action ) {
        // create wizard to use during the action of test db connections
        final TestProjectDatabasesWizard testProjectDatabasesWizard = new TestProjectDatabasesWizard();
        // create dialog to use to display the wizard
        final WizardDialog wizardDialog = new WizardDialog( workbenchWindow.getShell(), testProjectDatabasesWizard );
        wizardDialog.setHelpAvailable( false );
        // Sets the page area to 700 pixels wide and 350 high.
        wizardDialog.setPageSize( 700, 350 ); // set the default size x,y
        // A new wizard is built for each run, so no selections or results carry over from an
        // earlier use.
        wizardDialog.open();
    }

    /**
     * @param action
     * @param selection
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged( final IAction action, final ISelection selection ) {}

    /**
     * Dispose all resources
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    @Override
    public void dispose() {
        workbenchWindow = null;
    }
}
