/*
 * Provides a preference page with three non-negative integer limits for the TPMSX usage summary, a
 * TPMSX limit, a program limit and a statement type limit, saved under keys prefixed TPMSXUsage in
 * the store from PreferencesUtils. The constructor binds the store; the framework then calls
 * createFieldEditors, which adds a blank spacer row and the three editors in that order, and
 * addField lets the page load, validate and save each value.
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
 * TPMSX Usage Summary preference page.
 * 
 */
public class TPMSXUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS$  

	private Composite parent;
	
	// tpmsx limits
	private IntegerFieldEditor tpmsxLimit;
	private IntegerFieldEditor programLimit;
	private IntegerFieldEditor stmtTypeLimit;
	
	public TPMSXUsagePreferencesPage() {
		super(FieldEditorPreferencePage.GRID);
		// Editors added later read their starting values from, and save to, this store.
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
		
		Label lblSpace = new Label(parent, SWT.H_SCROLL);
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Spanning the label and text columns, the empty label forms a blank row above the first
		// editor.
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);
		
		// tpmsx limits
		tpmsxLimit = new IntegerFieldEditor("TPMSXUsageTPMSXLimit", Messages.getString(TPMSXUsagePreferencesPage.class, "tpmsx.limit.label"), parent); //$NON-NLS-1$ //$NON-NLS-2$
		// Only 0 to Integer.MAX_VALUE is accepted; empty or non-numeric text also fails and marks
		// the page invalid.
		tpmsxLimit.setValidRange(0, Integer.MAX_VALUE);
		tpmsxLimit.setErrorMessage(Messages.getString(TPMSXUsagePreferencesPage.class, "generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(tpmsxLimit);
		
		programLimit = new IntegerFieldEditor("TPMSXUsageProgramLimit", Messages.getString(TPMSXUsagePreferencesPage.class, "program.limit.label"), parent); //$NON-NLS-1$ //$NON-NLS-2$
		programLimit.setValidRange(0, Integer.MAX_VALUE);
		programLimit.setErrorMessage(Messages.getString(TPMSXUsagePreferencesPage.class, "generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(programLimit);
		
		stmtTypeLimit = new IntegerFieldEditor("TPMSXUsageStmtTypeLimit", Messages.getString(TPMSXUsagePreferencesPage.class, "stmttype.limit.label"), parent); //$NON-NLS-1$ //$NON-NLS-2$
		stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
		stmtTypeLimit.setErrorMessage(Messages.getString(TPMSXUsagePreferencesPage.class, "generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		// Without addField this editor would be drawn but never loaded, stored or counted in the
		// page's validity.
		addField(stmtTypeLimit);
	}
}
