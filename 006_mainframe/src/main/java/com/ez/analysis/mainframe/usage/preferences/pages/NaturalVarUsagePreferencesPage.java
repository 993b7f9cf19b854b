/*
 * Builds a preferences page with one whole-number setting stored under
 * NaturalVarUsageProgramLimit, bound to the store from PreferencesUtils. The constructor sets the
 * grid style and the store. createFieldEditors first adds a blank spacer row, then registers the
 * integer editor. The base page loads, validates, resets and saves its value.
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

public class NaturalVarUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

    private Composite parent;

    private IntegerFieldEditor programLimit;

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public NaturalVarUsagePreferencesPage()
    {
        super(FieldEditorPreferencePage.GRID);
        // Binding the store in the constructor means the editors can reach it as soon as they are
        // created, leaving init empty.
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

        // Empty label spanning both grid columns, giving one blank row at the top.
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText(""); //$NON-NLS-1$
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // This key is separate from NaturalUsageProgramLimit, so each page keeps its own saved
        // value.
        programLimit = new IntegerFieldEditor("NaturalVarUsageProgramLimit", //$NON-NLS-1$
                                              Messages.getString(NaturalVarUsagePreferencesPage.class, "program.limit.label"), //$NON-NLS-1$
                                              parent);
        // Input below 0, non-numeric input, or past int range such as 2147483648 marks the page
        // invalid; 0 is allowed.
        programLimit.setValidRange(0, Integer.MAX_VALUE);
        // The message receives Integer.MAX_VALUE as its argument, matching the range set above.
        programLimit.setErrorMessage(Messages.getString(NaturalVarUsagePreferencesPage.class,
                                                        "generic.integer.limit.error.message", //$NON-NLS-1$
                                                        new Object[] { Integer.MAX_VALUE }));
        addField(programLimit);
    }
}
