/*
 * Builds a workbench preference page with three non-negative integer limits for file usage in
 * programs. They are saved in the PreferencesUtils store under "FileUsageInPrgFilesLimit",
 * "FileUsageInProgramsProgramLimit" and "FileUsageInProgramsStmtTypeLimit". The constructor
 * attaches the store. createFieldEditors adds a blank full-width row and then the three editors to
 * one shared grid. The base page then fills them from the store and writes them back when the page
 * is applied.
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
 * Files in programs preferences.
 */

public class FileUsageInProgramsPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Under GRID style this is the one composite from getFieldEditorParent, so the spacer label
     * and editors share its grid.
     */
    private Composite parent; //always parent of label fields!!!
    private IntegerFieldEditor fileLimit;
    private IntegerFieldEditor programLimit;
    private IntegerFieldEditor stmtTypeLimit;

    public FileUsageInProgramsPreferencesPage()
    {
        // GRID lays all editors out in one grid whose columns are set to the widest editor, two
        // for an IntegerFieldEditor.
        super(GRID);
        // Set in the constructor so the store is already present when the editors are created and
        // initialized.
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
        lblDataSpace.horizontalSpan = 2;
        // The spacer spans both columns so the first editor's label starts at the left of the next
        // row.
        lblSpace.setLayoutData(lblDataSpace);

        // Its store key starts with "FileUsageInPrg", unlike the other two keys, and has to be
        // used exactly as written wherever this value is read.
        fileLimit = new IntegerFieldEditor("FileUsageInPrgFilesLimit",
                Messages.getString(FileUsageInProgramsPreferencesPage.class, "file.limit.label"), parent);
        // Allowed range is 0 to 2147483647; input below 0, non-numeric text, or a value too large
        // for an int marks the page invalid.
        fileLimit.setValidRange(0, Integer.MAX_VALUE);
        // Must follow setValidRange, whose own range message would otherwise replace this one; the
        // single message argument is Integer.MAX_VALUE.
        fileLimit.setErrorMessage(Messages.getString(FileUsageInProgramsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        // Registering with addField is what makes the page load, store and check this editor.
        addField(fileLimit);

        // Second row, program limit, with the same range and error message.
        programLimit = new IntegerFieldEditor("FileUsageInProgramsProgramLimit",
                Messages.getString(FileUsageInProgramsPreferencesPage.class, "program.limit.label"), parent);
        programLimit.setValidRange(0, Integer.MAX_VALUE);
        programLimit.setErrorMessage(Messages.getString(FileUsageInProgramsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(programLimit);

        // Third row, statement type limit, saved under "FileUsageInProgramsStmtTypeLimit".
        stmtTypeLimit = new IntegerFieldEditor("FileUsageInProgramsStmtTypeLimit",
                Messages.getString(FileUsageInProgramsPreferencesPage.class, "stmttype.limit.label"), parent);
        stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
        stmtTypeLimit.setErrorMessage(Messages.getString(FileUsageInProgramsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        // Final editor; the page is valid only while all three fields hold an int from 0 to
        // Integer.MAX_VALUE.
        addField(stmtTypeLimit);
    }

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

}
