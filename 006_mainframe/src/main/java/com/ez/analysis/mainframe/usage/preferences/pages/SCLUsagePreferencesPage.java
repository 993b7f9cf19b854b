/*
 * Provides a preference page with one non-negative integer, the program limit for the SCL usage
 * summary, saved under SCLUsageProgramLimit in the store from PreferencesUtils. After the
 * constructor binds that store, the framework calls createFieldEditors, which adds a spacer row
 * and the editor, and addField lets the page load, check and store the value.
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
 * SCL Usage Summary preference page.
 * 
 */
public class SCLUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS$  

	private Composite parent;
	
	// programs limit
	private IntegerFieldEditor programLimit;
	
	public SCLUsagePreferencesPage() {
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
		// The empty label spans both grid columns, giving one blank row above the editor.
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);
		
		// programs limit
		programLimit = new IntegerFieldEditor("SCLUsageProgramLimit", Messages.getString(SCLUsagePreferencesPage.class, "program.limit.label"), parent); //$NON-NLS-1$ //$NON-NLS-2$
		// Only 0 through Integer.MAX_VALUE pass; an empty box or other text marks the page invalid
		// and shows the error message.
		programLimit.setValidRange(0, Integer.MAX_VALUE);
		programLimit.setErrorMessage(Messages.getString(SCLUsagePreferencesPage.class, "generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(programLimit);
	}
}
