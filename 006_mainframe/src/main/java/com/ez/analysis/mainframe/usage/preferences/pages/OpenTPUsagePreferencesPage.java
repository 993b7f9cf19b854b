/*
 * Builds a preferences page with two whole-number settings stored under the OpenTPUsage keys in
 * the store from PreferencesUtils. The constructor sets the grid style and binds the store.
 * createFieldEditors adds a blank spacer row, then the program editor and the statement-type
 * editor in that order, both limited to 0 through Integer.MAX_VALUE. Through addField, the base
 * page loads each value, checks input, resets defaults and saves on apply.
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

public class OpenTPUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

    private Composite parent;

    private IntegerFieldEditor programLimit, stmtTypeLimit;

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public OpenTPUsagePreferencesPage()
    {
        super(FieldEditorPreferencePage.GRID);
        // The store must exist before createFieldEditors runs; that is why the binding is here and
        // init is empty.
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

        // Blank label spanning the two columns of an integer editor, giving an empty row above the
        // fields.
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText(""); //$NON-NLS-1$
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // Preference key for the first field; changing it means values saved under the old name
        // are no longer read.
        programLimit = new IntegerFieldEditor("OpenTPUsageProgramLimit", //$NON-NLS-1$
                                              Messages.getString(OpenTPUsagePreferencesPage.class, "program.limit.label"), //$NON-NLS-1$
                                              parent);
        // Entries of -2, text such as "ten", or 2147483648 fail validation and keep the page from
        // saving; 0 passes.
        programLimit.setValidRange(0, Integer.MAX_VALUE);
        programLimit.setErrorMessage(Messages.getString(OpenTPUsagePreferencesPage.class,
                                                        "generic.integer.limit.error.message", //$NON-NLS-1$
                                                        new Object[] { Integer.MAX_VALUE }));
        addField(programLimit);

        // Second editor, placed below the first because it is added afterwards, with the same
        // range and message.
        stmtTypeLimit = new IntegerFieldEditor("OpenTPUsageStmtTypeLimit", //$NON-NLS-1$
                                               Messages.getString(OpenTPUsagePreferencesPage.class, "stmttype.limit.label"), //$NON-NLS-1$
                                               parent);
        stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
        // Fetched separately with the same message key and bound, so both fields show identical
        // error text.
        stmtTypeLimit.setErrorMessage(Messages.getString(OpenTPUsagePreferencesPage.class,
                                                         "generic.integer.limit.error.message", //$NON-NLS-1$
                                                         new Object[] { Integer.MAX_VALUE }));
        addField(stmtTypeLimit);
    }
}
