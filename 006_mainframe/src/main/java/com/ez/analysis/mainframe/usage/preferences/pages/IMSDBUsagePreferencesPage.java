/*
 * Builds a preferences page of three whole-number settings stored under the IMSDBUsage keys. The
 * constructor picks the grid layout style and binds the page to the store from PreferencesUtils.
 * The framework later calls createFieldEditors, which adds a blank spacer row and then the three
 * editors in order. Because each editor is registered with addField, the base page loads its value
 * from the store, checks it on every edit, restores defaults and writes it back when the user
 * applies.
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

public class IMSDBUsagePreferencesPage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {
	/**
	 * Resolved once, when the class loads, and shared by all three editors; the upper bound
	 * Integer.MAX_VALUE (2147483647) is passed as the message argument.
	 */
	private static final String ERR_MSG = Messages.getString(
			IMSDBUsagePreferencesPage.class, "generic.integer.limit.error.message", //$NON-NLS-1$
			new Object[] {Integer.MAX_VALUE});
	private Composite parent;
	private IntegerFieldEditor imsdbLimit;
	private IntegerFieldEditor programLimit;
	private IntegerFieldEditor stmtTypeLimit;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	public IMSDBUsagePreferencesPage() {
		super(FieldEditorPreferencePage.GRID);
		// The store must be in place before the framework calls createFieldEditors, because
		// registered editors read and write the page's store; that is why init has nothing left to
		// do.
		setPreferenceStore(PreferencesUtils.getPreferenceStore());
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		parent = getFieldEditorParent();

		// An empty label spanning both grid columns, the label and text columns of an integer
		// editor, leaves one blank row above the first editor.
		Label lblSpace = new Label(parent, SWT.HORIZONTAL);
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);

		// The first argument is the preference key; renaming it leaves any value saved under the
		// old key unread.
		imsdbLimit = new IntegerFieldEditor(
				"IMSDBUsageIMSDBDatabaseTypeLimit", //$NON-NLS-1$
				Messages.getString(IMSDBUsagePreferencesPage.class,
						"imsdb.limit.label"), parent); //$NON-NLS-1$
		// Input such as -1, text that is not a number, or 2147483648 (beyond int) fails the check,
		// shows ERR_MSG and marks the page invalid so nothing is stored; 0 passes.
		imsdbLimit.setValidRange(0, Integer.MAX_VALUE);
		imsdbLimit.setErrorMessage(ERR_MSG);
		addField(imsdbLimit);

		programLimit = new IntegerFieldEditor(
				"IMSDBUsageProgramLimit", Messages //$NON-NLS-1$
						.getString(IMSDBUsagePreferencesPage.class,
								"program.limit.label"), parent); //$NON-NLS-1$
		programLimit.setValidRange(0, Integer.MAX_VALUE);
		programLimit.setErrorMessage(ERR_MSG);
		addField(programLimit);

		stmtTypeLimit = new IntegerFieldEditor(
				"IMSDBUsageStmtTypeLimit", Messages //$NON-NLS-1$
						.getString(IMSDBUsagePreferencesPage.class,
								"stmttype.limit.label"), parent); //$NON-NLS-1$
		stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
		stmtTypeLimit.setErrorMessage(ERR_MSG);
		addField(stmtTypeLimit);
	}
}
