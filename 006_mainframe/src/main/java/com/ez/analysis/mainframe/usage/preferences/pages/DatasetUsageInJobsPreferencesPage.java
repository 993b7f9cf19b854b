/*
 * Builds a workbench preference page holding four non-negative integer limits for dataset usage in
 * jobs. The limits are stored in the store from PreferencesUtils under
 * "DatasetUsageInJobsDatasetLimit", "DatasetUsageInJobsJobLimit", "DatasetUsageInJobsStepLimit"
 * and "DatasetUsageInJobsDDNameLimit". The constructor attaches the store. createFieldEditors
 * places a blank row and then the four editors, top to bottom, in one two-column grid. After that
 * method returns, the base page fills the editors from the store, checks their validity, and
 * writes them back when the user applies the page.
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
 * Datasets in JCL usage preferences.
 */

public class DatasetUsageInJobsPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Set from getFieldEditorParent; under GRID this is the single composite shared by the spacer
     * and all four editors.
     */
    private Composite parent; //always parent of label fields!!!
    private IntegerFieldEditor datasetLimit;
    private IntegerFieldEditor jobLimit;
    private IntegerFieldEditor stepLimit;
    private IntegerFieldEditor ddNameLimit;

    public DatasetUsageInJobsPreferencesPage()
    {
        // GRID style sizes one grid to the editor needing the most columns; each
        // IntegerFieldEditor here takes two.
        super(GRID);
        // This assignment has to happen before the page's controls are created, because the
        // editors take their values and defaults from this store.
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
        // Spans both columns so the spacer sits on its own row instead of taking the label cell of
        // the first editor.
        lblDataSpace.horizontalSpan = 2;
        lblSpace.setLayoutData(lblDataSpace);

        // The store key is the first argument; code that reads this limit elsewhere must use the
        // same string.
        datasetLimit = new IntegerFieldEditor("DatasetUsageInJobsDatasetLimit",
                Messages.getString(DatasetUsageInJobsPreferencesPage.class, "dataset.limit.label"), parent);
        // Range is 0 to 2147483647 inclusive; for example "-5" is rejected by the range check and
        // "9999999999" by the int parse.
        datasetLimit.setValidRange(0, Integer.MAX_VALUE);
        // This call must come after setValidRange, which otherwise supplies its own range message
        // in place of this one.
        datasetLimit.setErrorMessage(Messages.getString(DatasetUsageInJobsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        // Without addField the editor would be displayed but never loaded, stored, reset to
        // defaults or checked.
        addField(datasetLimit);

        // Each editor repeats the same 0 to Integer.MAX_VALUE range and message, differing only in
        // store key and label key.
        jobLimit = new IntegerFieldEditor("DatasetUsageInJobsJobLimit",
                Messages.getString(DatasetUsageInJobsPreferencesPage.class, "job.limit.label"), parent);
        jobLimit.setValidRange(0, Integer.MAX_VALUE);
        jobLimit.setErrorMessage(Messages.getString(DatasetUsageInJobsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(jobLimit);

        // Creation order sets the row order: dataset, job, step, then DD name limit.
        stepLimit = new IntegerFieldEditor("DatasetUsageInJobsStepLimit",
                Messages.getString(DatasetUsageInJobsPreferencesPage.class, "step.limit.label"), parent);
        stepLimit.setValidRange(0, Integer.MAX_VALUE);
        stepLimit.setErrorMessage(Messages.getString(DatasetUsageInJobsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        addField(stepLimit);

        // Last row on the page; its value is kept under "DatasetUsageInJobsDDNameLimit".
        ddNameLimit = new IntegerFieldEditor("DatasetUsageInJobsDDNameLimit",
                Messages.getString(DatasetUsageInJobsPreferencesPage.class, "ddname.limit.label"), parent);
        ddNameLimit.setValidRange(0, Integer.MAX_VALUE);
        ddNameLimit.setErrorMessage(Messages.getString(DatasetUsageInJobsPreferencesPage.class,
                "generic.integer.limit.error.message",
                new Object[]{Integer.MAX_VALUE}));
        // Once this is registered, the base page runs initialize and checkState over all four
        // editors.
        addField(ddNameLimit);
    }

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$
}
