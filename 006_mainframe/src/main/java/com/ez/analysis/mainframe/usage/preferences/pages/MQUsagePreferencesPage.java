/*
 * Builds a preferences page of four whole-number settings stored under the MQUsage keys, all bound
 * to the store from PreferencesUtils. The constructor sets the grid style and the store.
 * createFieldEditors adds a blank spacer row and then the queue, manager, program and
 * statement-type editors in that order, each with the same range and error text. Registering them
 * with addField lets the base page load, validate, reset and save every value.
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

public class MQUsagePreferencesPage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {
	/**
	 * Built once at class load from the shared message key, with Integer.MAX_VALUE (2147483647) as
	 * its argument, and reused by all four editors.
	 */
	private static final String ERR_MSG = Messages.getString(
			MQUsagePreferencesPage.class, "generic.integer.limit.error.message", //$NON-NLS-1$
			new Object[] {Integer.MAX_VALUE});
	private Composite parent;
	private IntegerFieldEditor queueLimit;
	private IntegerFieldEditor managerLimit;
	private IntegerFieldEditor programLimit;
	private IntegerFieldEditor stmtTypeLimit;	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	public MQUsagePreferencesPage() {
		super(FieldEditorPreferencePage.GRID);
		// Binding the store here, before createFieldEditors runs, is what lets init stay empty.
		setPreferenceStore(PreferencesUtils.getPreferenceStore());
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		parent = getFieldEditorParent();

		// Empty label spanning the two columns of an integer editor, producing one blank row above
		// the first field.
		Label lblSpace = new Label(parent, SWT.HORIZONTAL);
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);

		// The first argument is the store key; altering it orphans any value already saved.
		queueLimit = new IntegerFieldEditor(
				"MQUsageQueueLimit", Messages //$NON-NLS-1$
						.getString(MQUsagePreferencesPage.class,
								"queue.limit.label"), parent); //$NON-NLS-1$
		// Values like -3, non-numeric text or 2147483648 fail the check, show ERR_MSG and keep the
		// page from saving; 0 is valid.
		queueLimit.setValidRange(0, Integer.MAX_VALUE);
		queueLimit.setErrorMessage(ERR_MSG);
		// Without addField the editor would appear but its value would never be loaded or stored.
		addField(queueLimit);

		managerLimit = new IntegerFieldEditor(
				"MQUsageManagerLimit", Messages //$NON-NLS-1$
						.getString(MQUsagePreferencesPage.class,
								"manager.limit.label"), parent); //$NON-NLS-1$
		managerLimit.setValidRange(0, Integer.MAX_VALUE);
		managerLimit.setErrorMessage(ERR_MSG);
		addField(managerLimit);

		programLimit = new IntegerFieldEditor(
				"MQUsageProgramLimit", Messages //$NON-NLS-1$
						.getString(MQUsagePreferencesPage.class,
								"program.limit.label"), parent); //$NON-NLS-1$
		programLimit.setValidRange(0, Integer.MAX_VALUE);
		programLimit.setErrorMessage(ERR_MSG);
		addField(programLimit);

		stmtTypeLimit = new IntegerFieldEditor(
				"MQUsageStmtTypeLimit", Messages //$NON-NLS-1$
						.getString(MQUsagePreferencesPage.class,
								"stmttype.limit.label"), parent); //$NON-NLS-1$
		stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
		stmtTypeLimit.setErrorMessage(ERR_MSG);
		addField(stmtTypeLimit);
	}
}
