/*
 * Builds a preferences page with one whole-number setting stored under PL1UsageProgramLimit in the
 * store from PreferencesUtils. The constructor sets the grid style and the store.
 * createFieldEditors adds a blank spacer row and then the integer editor, which the base page
 * loads, validates, resets and saves.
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

public class PL1UsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

    private Composite parent;

    private IntegerFieldEditor programLimit;

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public PL1UsagePreferencesPage()
    {
        super(FieldEditorPreferencePage.GRID);
        // The store is set before the editors are created, so init needs nothing from the
        // workbench.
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

        // An empty label spanning two columns makes one blank row above the editor.
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText(""); //$NON-NLS-1$
        GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // The first argument is the store key; renaming it leaves an earlier saved value unread.
        programLimit = new IntegerFieldEditor("PL1UsageProgramLimit", //$NON-NLS-1$
                                              Messages.getString(PL1UsagePreferencesPage.class, "program.limit.label"), //$NON-NLS-1$
                                              parent);
        // 0 up to 2147483647 is accepted; negatives, non-numbers and 2147483648 show the error and
        // block saving.
        programLimit.setValidRange(0, Integer.MAX_VALUE);
        // Integer.MAX_VALUE is passed as the message argument so the text matches the upper bound.
        programLimit.setErrorMessage(Messages.getString(PL1UsagePreferencesPage.class,
                                                        "generic.integer.limit.error.message", //$NON-NLS-1$
                                                        new Object[] { Integer.MAX_VALUE }));
        addField(programLimit);
    }
}
