/*
 * Builds a preferences page with one whole-number setting stored under JobUsageInventoryJobLimit.
 * The constructor sets the grid style and the store from PreferencesUtils. In createFieldEditors,
 * a blank spacer row comes first, then the single integer editor. The base page loads, checks,
 * resets and saves that editor's value through the store.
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

public class JobUsageInventoryPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    private Composite parent;
    private IntegerFieldEditor jobLimit;
    
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    
    public JobUsageInventoryPreferencesPage()
    {
        super(FieldEditorPreferencePage.GRID);
        // The store is bound before the editors exist, so init does not need the workbench.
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
        
        // An empty label spanning two columns puts one blank row above the editor.
        Label lblSpace = new Label(parent, SWT.HORIZONTAL);
        lblSpace.setText(""); //$NON-NLS-1$
        GridData lblDataSpace = new GridData(GridData.FILL, SWT.CENTER, true, false);
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // The key must stay stable; a renamed key leaves the old saved value unread.
        jobLimit = new IntegerFieldEditor("JobUsageInventoryJobLimit", //$NON-NLS-1$
        							Messages.getString(JobUsageInventoryPreferencesPage.class,"job.limit.label"), parent); //$NON-NLS-1$
        // Input of -1, letters, or 2147483648 shows the error message and blocks saving; 0 up to
        // 2147483647 is accepted.
        jobLimit.setValidRange(0,Integer.MAX_VALUE);
        jobLimit.setErrorMessage(Messages.getString(JobUsageInventoryPreferencesPage.class,
        										"generic.integer.limit.error.message", new Object[]{Integer.MAX_VALUE}));
        addField(jobLimit);
    }
}
