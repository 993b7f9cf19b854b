/*
 * Builds a workbench preference page for four non-negative integer limits on dataset usage in
 * programs. They are stored in the PreferencesUtils store under keys beginning with
 * "DatasetUsageInPrograms" and ending in DatasetLimit, DDNameLimit, ProgramLimit and
 * StmtTypeLimit. The constructor binds the store. createFieldEditors adds a blank spacer row and
 * then the four editors in that order, all in one two-column grid. The base page loads each
 * registered editor from the store, keeps the page invalid while any entry is out of range or not
 * a number, and saves all four on OK or Apply.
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
 * Dataset usage in programs preference page.
 */

public class DatasetUsageInProgramsPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Receives the shared composite from getFieldEditorParent; all controls on this page are
     * created inside it.
     */
    private Composite parent; //always parent of label fields!!!

    private IntegerFieldEditor datasetLimit;
    private IntegerFieldEditor ddNameLimit;
    private IntegerFieldEditor programLimit;
    private IntegerFieldEditor stmtTypeLimit;

    public DatasetUsageInProgramsPreferencesPage()
    {
        // In GRID mode the grid's column count is adjusted to the largest number of controls per
        // editor, two for these integer editors.
        super(GRID);
        // The store must be in place before createFieldEditors runs, since the editors are
        // initialized from it right afterwards.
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
        // Grabs horizontal space but not vertical, so the blank row does not stretch when the
        // dialog is resized.
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Two columns matches one IntegerFieldEditor row (label and text box), so the spacer
        // occupies a full row of its own.
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // The label text comes from Messages using this class and "dataset.limit.label"; the first
        // argument is the key the value is saved under.
        datasetLimit = new IntegerFieldEditor("DatasetUsageInProgramsDatasetLimit",
                Messages.getString(DatasetUsageInProgramsPreferencesPage.class, "dataset.limit.label"), parent);
        // Only whole numbers from 0 to 2147483647 are accepted; "-1", "1.5" and "2147483648" each
        // leave the page invalid.
        datasetLimit.setValidRange(0, Integer.MAX_VALUE);
        // Placed after setValidRange, which sets its own range error text that would otherwise
        // replace this custom message.
        datasetLimit.setErrorMessage(Messages.getString(DatasetUsageInProgramsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        // Registration makes the page load, store, restore defaults for and validate this editor.
        addField(datasetLimit);

        // Second row; stored under "DatasetUsageInProgramsDDNameLimit" with the same range and
        // message as the row above.
        ddNameLimit = new IntegerFieldEditor("DatasetUsageInProgramsDDNameLimit",
                Messages.getString(DatasetUsageInProgramsPreferencesPage.class, "ddname.limit.label"), parent);
        ddNameLimit.setValidRange(0, Integer.MAX_VALUE);
        ddNameLimit.setErrorMessage(Messages.getString(DatasetUsageInProgramsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(ddNameLimit);

        // Third row, program limit, using the same 0 to Integer.MAX_VALUE bounds.
        programLimit = new IntegerFieldEditor("DatasetUsageInProgramsProgramLimit",
                Messages.getString(DatasetUsageInProgramsPreferencesPage.class, "program.limit.label"), parent);
        programLimit.setValidRange(0, Integer.MAX_VALUE);
        programLimit.setErrorMessage(Messages.getString(DatasetUsageInProgramsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(programLimit);

        // Fourth and last row, the statement type limit.
        stmtTypeLimit = new IntegerFieldEditor("DatasetUsageInProgramsStmtTypeLimit",
                Messages.getString(DatasetUsageInProgramsPreferencesPage.class, "stmttype.limit.label"), parent);
        stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
        stmtTypeLimit.setErrorMessage(Messages.getString(DatasetUsageInProgramsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        // Every editor on this page goes through addField, so the page is valid only when all four
        // hold an int from 0 up.
        addField(stmtTypeLimit);
    }

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$
}
