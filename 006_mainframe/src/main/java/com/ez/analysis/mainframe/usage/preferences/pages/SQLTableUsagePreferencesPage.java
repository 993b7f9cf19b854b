/*
 * Provides a preference page with three non-negative integer limits for the SQL table usage
 * summary, for SQL tables, programs and statement types, held in the store from PreferencesUtils.
 * After the constructor binds the store, the framework calls createFieldEditors, which adds a
 * blank spacer row and then the three editors. addField makes the page load each value, validate
 * it against 0 to Integer.MAX_VALUE and store it on OK under keys prefixed SQLTableUsage, apart
 * from the SQLTableFieldUsage keys of the table field page.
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
 * SQL Table Usage Summary preference page.
 * 
 */
public class SQLTableUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS$  

	private Composite parent;
	
	// sql tables limits
	private IntegerFieldEditor sqlTableLimit;
	
	// programs limit
	private IntegerFieldEditor programLimit;
	
	// sql statement type limit
	private IntegerFieldEditor stmtTypeLimit;

	public SQLTableUsagePreferencesPage() {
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
		// In GRID style the same composite comes back on each call, so all controls share one
		// grid.
		parent = getFieldEditorParent();
		
		Label lblSpace = new Label(parent, SWT.H_SCROLL);
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The empty label covers the label and text columns an integer editor uses, leaving one
		// blank row.
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);
		
		// sql table limit
		sqlTableLimit = new IntegerFieldEditor("SQLTableUsageSQLTableLimit", Messages.getString( //$NON-NLS-1$
				SQLTableUsagePreferencesPage.class, "sqltable.limit.label"), parent); //$NON-NLS-1$
		// Text that is empty, not an int or below zero fails this check, and the page stays
		// invalid until it is corrected.
		sqlTableLimit.setValidRange(0, Integer.MAX_VALUE);
		sqlTableLimit.setErrorMessage(Messages.getString(SQLTableUsagePreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(sqlTableLimit);
		
		// programs limit
		programLimit = new IntegerFieldEditor("SQLTableUsageProgramLimit", Messages.getString( //$NON-NLS-1$
				SQLTableUsagePreferencesPage.class, "program.limit.label"), parent); //$NON-NLS-1$
		programLimit.setValidRange(0, Integer.MAX_VALUE);
		// The upper bound is passed to the message lookup with the error key shared by every
		// editor on the page.
		programLimit.setErrorMessage(Messages.getString(SQLTableUsagePreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(programLimit);
		
		// sql statement type limit
		stmtTypeLimit = new IntegerFieldEditor("SQLTableUsageStmtTypeLimit", Messages.getString( //$NON-NLS-1$
				SQLTableUsagePreferencesPage.class, "stmttype.limit.label"), parent); //$NON-NLS-1$
		stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
		stmtTypeLimit.setErrorMessage(Messages.getString(SQLTableUsagePreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(stmtTypeLimit);
	}
}
