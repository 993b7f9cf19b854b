/*
 * Builds a workbench preference page with a single non-negative integer setting, saved under the
 * key "DDCLInventoryElemLimit" in the store from PreferencesUtils.getPreferenceStore(). The
 * constructor attaches that store before any control exists. When the page is shown, JFace calls
 * createFieldEditors, which adds a blank full-width row and then the integer editor. JFace then
 * loads the editor's value from the store and writes it back on OK or Apply.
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
 * DDCL Inventory preferences.
 */

public class DDCLInventoryPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Holds the composite from getFieldEditorParent; in GRID style that one composite hosts both
     * the spacer label and the editor.
     */
    private Composite parent; //always parent of label fields!!!
    private IntegerFieldEditor ddclElemLimit;

    public DDCLInventoryPreferencesPage()
    {
        // GRID puts every editor in one grid whose column count is set from the widest editor,
        // which is two for an IntegerFieldEditor (label plus text box).
        super(GRID);
        // Must be set here, before createFieldEditors runs, because the editors read their stored
        // and default values from the page's store.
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
     * org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */

    @Override
    protected void createFieldEditors()
    {
        parent = getFieldEditorParent();
        // empty spacer row spanning both grid columns
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText("");
        // Fills the width but takes no extra height, so the row stays one empty line tall.
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // The first argument is the store key, so it must match wherever this limit is read back;
        // renaming it drops any value already saved.
        ddclElemLimit = new IntegerFieldEditor("DDCLInventoryElemLimit",
                Messages.getString(DDCLInventoryPreferencesPage.class, "ddcl.limit.label"), parent);
        // Accepts 0 through 2147483647 inclusive; "-1" fails the range check, while "abc" or
        // "2147483648" fails to parse, and either marks the page invalid.
        ddclElemLimit.setValidRange(0, Integer.MAX_VALUE);
        // Has to come after setValidRange, which installs its own range message and would replace
        // this one; Integer.MAX_VALUE is passed as the message's format argument.
        ddclElemLimit.setErrorMessage(Messages.getString(DDCLInventoryPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(ddclElemLimit);
    }

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$
}
