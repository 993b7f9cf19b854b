/*
 * Provides a preference page with two non-negative integer limits for the procedure usage in jobs
 * summary, one for procedures and one for jobs, kept in the store from PreferencesUtils. The
 * framework calls createFieldEditors after construction; it adds a blank spacer row and then the
 * two editors, and addField makes the page load, validate and save each value under its own key.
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
 * Procedure Usage in Jobs Summary preference page.
 * 
 */
public class ProcUsageInJobsPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS$  

	private Composite parent;
	
	// procedures entries
	private IntegerFieldEditor procLimit;
	
	// jobs limit
	private IntegerFieldEditor jobLimit;

	public ProcUsageInJobsPreferencesPage() {
		super(FieldEditorPreferencePage.GRID);
		// Setting the store in the constructor, before the framework builds the controls, lets
		// each added editor read its current value from it.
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
		parent = getFieldEditorParent();

		// adding some space between title and user editable items
		Label lblSpace = new Label(parent, SWT.H_SCROLL);
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// horizontalSpan 2 covers both the label and text column of the grid, so the spacer is a
		// row of its own.
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);

		procLimit = new IntegerFieldEditor("ProcUsageInJobsProcedureLimit", Messages.getString( //$NON-NLS-1$
				ProcUsageInJobsPreferencesPage.class, "procedure.limit.label"), parent); //$NON-NLS-1$
		// Values from 0 up to Integer.MAX_VALUE are accepted; anything else, including an empty
		// box, marks the page invalid.
		procLimit.setValidRange(0, Integer.MAX_VALUE);
		procLimit.setErrorMessage(Messages.getString(ProcUsageInJobsPreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(procLimit);

		// The ProcUsageInJobs prefix keeps this job limit separate from the job limit stored by
		// the programs usage in jobs page.
		jobLimit = new IntegerFieldEditor("ProcUsageInJobsJobLimit", Messages.getString( //$NON-NLS-1$
			ProcUsageInJobsPreferencesPage.class, "job.limit.label"), parent); //$NON-NLS-1$
		jobLimit.setValidRange(0, Integer.MAX_VALUE);
		jobLimit.setErrorMessage(Messages.getString(ProcUsageInJobsPreferencesPage.class,
			"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(jobLimit);
	}
}
