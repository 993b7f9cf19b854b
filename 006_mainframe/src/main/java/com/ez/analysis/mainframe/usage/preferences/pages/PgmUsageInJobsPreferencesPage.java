/*
 * Provides a preference page with five non-negative integer limits for the programs usage in jobs
 * summary: programs, jobs, steps, DD names and datasets. The constructor binds the page to the
 * store from PreferencesUtils, and the JFace framework then calls createFieldEditors, which adds a
 * blank spacer row and the five editors in display order. Every editor passes through addField, so
 * the page loads its value from the store when shown, checks it and writes it back under its key
 * on OK.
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
 * Programs Usage in Jobs Summary preference page.
 * 
 */
public class PgmUsageInJobsPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS$  

	private Composite parent;
	
	private IntegerFieldEditor programLimit;
	
	/**
	 * Each of these holds the editor for one stored limit, and their keys carry the PgmUsageInJobs
	 * prefix so the values stay apart from same-named limits on the other pages.
	 */
	private IntegerFieldEditor jobLimit;
	private IntegerFieldEditor stepLimit;
	private IntegerFieldEditor ddNameLimit;
	private IntegerFieldEditor datasetLimit;

	public PgmUsageInJobsPreferencesPage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(PreferencesUtils.getPreferenceStore());
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbench workbench) {
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createFieldEditors() {
		// In GRID style this returns the same composite on every call, so the spacer and all five
		// editors share one grid.
		parent = getFieldEditorParent();

		// adding some space between title and user editable items
		Label lblSpace = new Label(parent, SWT.H_SCROLL);
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Two columns match the label column and text column each integer editor uses, so the
		// blank label fills a whole row.
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);

		// programs limit
		programLimit = new IntegerFieldEditor("PgmUsageInJobsProgramLimit", Messages.getString( //$NON-NLS-1$
				PgmUsageInJobsPreferencesPage.class, "program.limit.label"), parent); //$NON-NLS-1$
		// Zero is the lowest accepted value; empty, non-numeric or negative text marks the page
		// invalid until it is corrected.
		programLimit.setValidRange(0, Integer.MAX_VALUE);
		// Integer.MAX_VALUE is passed to the message lookup along with the key, and the same
		// message key is reused for all five editors.
		programLimit.setErrorMessage(Messages.getString(PgmUsageInJobsPreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		// Without addField the editor would still be drawn, but its value would never be loaded
		// from or stored to the preference store, and its validity would not affect the page.
		addField(programLimit);

		jobLimit = new IntegerFieldEditor("PgmUsageInJobsJobLimit", Messages.getString( //$NON-NLS-1$
			PgmUsageInJobsPreferencesPage.class, "job.limit.label"), parent); //$NON-NLS-1$
		jobLimit.setValidRange(0, Integer.MAX_VALUE);
		jobLimit.setErrorMessage(Messages.getString(PgmUsageInJobsPreferencesPage.class,
			"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(jobLimit);

		stepLimit = new IntegerFieldEditor("PgmUsageInJobsStepLimit", Messages.getString( //$NON-NLS-1$
			PgmUsageInJobsPreferencesPage.class, "step.limit.label"), parent); //$NON-NLS-1$
		stepLimit.setValidRange(0, Integer.MAX_VALUE);
		stepLimit.setErrorMessage(Messages.getString(PgmUsageInJobsPreferencesPage.class,
			"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(stepLimit);

		ddNameLimit = new IntegerFieldEditor("PgmUsageInJobsDDNameLimit", Messages.getString( //$NON-NLS-1$
			PgmUsageInJobsPreferencesPage.class, "ddname.limit.label"), parent); //$NON-NLS-1$
		ddNameLimit.setValidRange(0, Integer.MAX_VALUE);
		ddNameLimit.setErrorMessage(Messages.getString(PgmUsageInJobsPreferencesPage.class,
			"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(ddNameLimit);

		datasetLimit = new IntegerFieldEditor("PgmUsageInJobsDatasetLimit", //$NON-NLS-1$
			Messages.getString(PgmUsageInJobsPreferencesPage.class, "dataset.limit.label"), parent); //$NON-NLS-1$
		datasetLimit.setValidRange(0, Integer.MAX_VALUE);
		datasetLimit.setErrorMessage(Messages.getString(PgmUsageInJobsPreferencesPage.class,
			"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(datasetLimit);
	}
}
