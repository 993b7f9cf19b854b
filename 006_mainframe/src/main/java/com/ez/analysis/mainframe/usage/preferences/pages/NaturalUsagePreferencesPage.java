/*
 * Builds a preferences page with one whole-number setting stored under NaturalUsageProgramLimit in
 * the store from PreferencesUtils. The constructor sets the grid style and store, and
 * createFieldEditors adds a blank spacer row followed by the integer editor. The base page then
 * loads, checks, resets and saves the value.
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

public class NaturalUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

    private Composite parent;

    private IntegerFieldEditor programLimit;

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public NaturalUsagePreferencesPage()
    {
        super(FieldEditorPreferencePage.GRID);
        // The store is set before the framework builds the editors, so init has nothing to do.
        setPreferenceStore(PreferencesUtils.getPreferenceStore());
    }

    @Override
    public void init(IWorkbench workbench)
    {
    }

    @Override
    protected void createFieldEditors()
    {
        parent = getFieldEditorParent();

        // An empty label spanning two columns gives a blank row above the field.
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText(""); //$NON-NLS-1$
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // The key string is the name saved in the store; renaming it leaves the old value unread.
        programLimit = new IntegerFieldEditor("NaturalUsageProgramLimit", //$NON-NLS-1$
                                              Messages.getString(NaturalUsagePreferencesPage.class, "program.limit.label"), //$NON-NLS-1$
                                              parent);
        // Accepts 0 through 2147483647; -1, letters or 2147483648 raise the error message and
        // block saving.
        programLimit.setValidRange(0, Integer.MAX_VALUE);
        // The upper bound is passed as the message argument, so the text is built from the same
        // value as the range.
        programLimit.setErrorMessage(Messages.getString(NaturalUsagePreferencesPage.class,
                                                        "generic.integer.limit.error.message", //$NON-NLS-1$
                                                        new Object[] { Integer.MAX_VALUE }));
        addField(programLimit);
    }
}
