/*
 * Provides a preference page holding one non-negative integer, the program limit for the PL1
 * variable usage summary, kept under the key PL1VarUsageProgramLimit in the store from
 * PreferencesUtils. The constructor binds that store, and the JFace framework later calls
 * createFieldEditors, where addField hands the editor to the page so the page loads, checks and
 * saves its value.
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
 * PL1 Variable Usage Summary preference page.
 * 
 */
public class PL1VarUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS$  

	private Composite parent;
	
	// programs limit
	private IntegerFieldEditor programLimit;
	
	public PL1VarUsagePreferencesPage() {
		// GRID lays every editor's label and text box out as columns of one shared grid.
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
		parent = getFieldEditorParent();
		
		Label lblSpace = new Label(parent, SWT.H_SCROLL);
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Spanning both columns, one for an editor's label and one for its text box, gives the
		// empty label a full blank row.
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);
		
		// programs limit
		programLimit = new IntegerFieldEditor("PL1VarUsageProgramLimit", Messages.getString( //$NON-NLS-1$
				PL1VarUsagePreferencesPage.class, "program.limit.label"), parent); //$NON-NLS-1$
		// Text that is empty, not a whole number or below zero fails this check, so the page is
		// marked invalid and shows the message set next.
		programLimit.setValidRange(0, Integer.MAX_VALUE);
		programLimit.setErrorMessage(Messages.getString(PL1VarUsagePreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(programLimit);
	}
}
