/*
 * Builds a workbench preference page for three non-negative integer limits, kept under the keys
 * "DatacomUsageDatacomLimit", "DatacomUsageProgramLimit" and "DatacomUsageStmtTypeLimit" in the
 * shared store from PreferencesUtils. The constructor binds the store. createFieldEditors then
 * lays out a blank spacer row followed by the three editors in one two-column grid. Once the
 * editors are registered with addField, the base page loads their values from the store and saves
 * them on OK or Apply.
 */
package com.ez.analysis.mainframe.usage.preferences.pages;

import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.analysis.mainframe.usage.preferences.PreferencesUtils;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Datacom usage preferences.
 */

public class DatacomUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Every label and editor on this page is created in this one composite, so they line up in the
     * same grid.
     */
    private Composite parent; //always parent of label fields!!!
    private IntegerFieldEditor datacomLimit;
    private IntegerFieldEditor programLimit;
    private IntegerFieldEditor stmtTypeLimit;

    public DatacomUsagePreferencesPage()
    {
        // With GRID, the column count becomes the largest number of controls any editor needs, two
        // for each IntegerFieldEditor here.
        super(GRID);
        // The store has to be attached before the editors are built, since they are initialized
        // from it after createFieldEditors returns.
        setPreferenceStore(PreferencesUtils.getPreferenceStore());
    }

    /**
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench)
    {
    }

    /**
     * @see
     * org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors
     * ()
     */

    @Override
    protected void createFieldEditors()
    {
        parent = getFieldEditorParent();
        // empty spacer row spanning both grid columns
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText("");
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // A span of 2 matches the two columns the integer editors produce; if a wider editor is
        // added, this span needs to grow with it.
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // The label is looked up by this page's class and the key "datacom.limit.label"; the store
        // key comes first.
        datacomLimit = new IntegerFieldEditor("DatacomUsageDatacomLimit",
                Messages.getString(DatacomUsagePreferencesPage.class, "datacom.limit.label"), parent);
        // Allowed values are 0 to 2147483647; a negative number, text, or a number too large for
        // an int all leave the page invalid.
        datacomLimit.setValidRange(0, Integer.MAX_VALUE);
        // Set after setValidRange because that call writes its own range message, which would
        // otherwise overwrite this one.
        datacomLimit.setErrorMessage(Messages.getString(DatacomUsagePreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        // addField registers the editor for loading, storing, defaults and validity checks; an
        // editor left out of addField would show on screen but never be saved.
        addField(datacomLimit);

        // Rows appear in the order the editors are created: Datacom limit, then program limit,
        // then statement type limit.
        programLimit = new IntegerFieldEditor("DatacomUsageProgramLimit",
                Messages.getString(DatacomUsagePreferencesPage.class, "program.limit.label"), parent);
        programLimit.setValidRange(0, Integer.MAX_VALUE);
        programLimit.setErrorMessage(Messages.getString(DatacomUsagePreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(programLimit);

        // Same range and message pattern as the two editors above, stored under its own key.
        stmtTypeLimit = new IntegerFieldEditor("DatacomUsageStmtTypeLimit",
                Messages.getString(DatacomUsagePreferencesPage.class, "stmttype.limit.label"), parent);
        stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
        stmtTypeLimit.setErrorMessage(Messages.getString(DatacomUsagePreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(stmtTypeLimit);
    }

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$
}
