/*
 * Builds a workbench preference page for two non-negative integer limits, "DDCLElemFileLimit" and
 * "DDCLElemLimit", kept in the PreferencesUtils store. The constructor binds the store. When JFace
 * creates the page, createFieldEditors adds a blank spacer row and then the two editors in one
 * two-column grid. The base page loads their values after that method returns and saves them on OK
 * or Apply.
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
 * Files in DDCL preferences
 */

public class FilesInDDCLPreferencespage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Holds the single grid composite from getFieldEditorParent that parents the spacer and both
     * editors.
     */
    private Composite parent; //always parent of label fields!!!
    private IntegerFieldEditor fileElemLimit;
    private IntegerFieldEditor elemLimit;

    public FilesInDDCLPreferencespage()
    {
        // GRID style gives one shared grid sized to the widest editor, two columns for these
        // integer editors.
        super(GRID);
        // Needs to be set before the controls exist, since the editors read their stored and
        // default values from it.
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
        // Matches the two columns of an integer editor row, so the blank label fills exactly one
        // row.
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // The store key is the first argument; label text is looked up with "fileElem.limit.label"
        // for this class.
        fileElemLimit = new IntegerFieldEditor("DDCLElemFileLimit",
                Messages.getString(FilesInDDCLPreferencespage.class, "fileElem.limit.label"), parent);
        // Accepts 0 to 2147483647; for example "-3" fails the range check and "3000000000" fails
        // to parse as an int.
        fileElemLimit.setValidRange(0, Integer.MAX_VALUE);
        // Called after setValidRange because that method sets its own range message, which would
        // otherwise win.
        fileElemLimit.setErrorMessage(Messages.getString(FilesInDDCLPreferencespage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        // addField ties the editor to the page's load, store, default and validity handling.
        addField(fileElemLimit);

        // Second row; its value is stored under "DDCLElemLimit" and checked against the same
        // range.
        elemLimit = new IntegerFieldEditor("DDCLElemLimit",
                Messages.getString(FilesInDDCLPreferencespage.class, "elem.limit.label"), parent);
        elemLimit.setValidRange(0, Integer.MAX_VALUE);
        elemLimit.setErrorMessage(Messages.getString(FilesInDDCLPreferencespage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(elemLimit);
    }

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

}
