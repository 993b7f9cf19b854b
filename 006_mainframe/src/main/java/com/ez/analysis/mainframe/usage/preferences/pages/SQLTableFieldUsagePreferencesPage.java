/*
 * Provides a preference page with four non-negative integer limits for the SQL table field usage
 * summary: SQL tables, table fields, programs and statement types, each kept under a key prefixed
 * SQLTableFieldUsage in the store from PreferencesUtils. The framework calls createFieldEditors
 * after construction; it adds a blank spacer row and then the four editors in that order. Because
 * each passes through addField, the page loads the value when shown, rejects input outside 0 to
 * Integer.MAX_VALUE and writes valid values back on OK.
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
 * SQL Table Field Usage Summary preference page.
 * 
 */
public class SQLTableFieldUsagePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS$  

	private Composite parent;
	
	// sql tables, sql table fields limits
	private IntegerFieldEditor sqlTableLimit;
	private IntegerFieldEditor sqlTableFieldLimit;
	
	// programs limit
	private IntegerFieldEditor programLimit;
	
	// sql statement type limit
	private IntegerFieldEditor stmtTypeLimit;

	public SQLTableFieldUsagePreferencesPage() {
		super(FieldEditorPreferencePage.GRID);
		// Editors registered with addField read and write this store, so it is set before
		// createFieldEditors runs.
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
		// GRID style returns one shared composite here, so the spacer and every editor land in the
		// same grid.
		parent = getFieldEditorParent();
		
		Label lblSpace = new Label(parent, SWT.H_SCROLL);
		lblSpace.setText(""); //$NON-NLS-1$
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The two columns are the label and text box of an integer editor, so the blank label
		// takes a full row.
		lblDataSpace.horizontalSpan = 2;
		lblSpace.setLayoutData(lblDataSpace);
		
		// sql table limit
		sqlTableLimit = new IntegerFieldEditor("SQLTableFieldUsageSQLTableLimit", Messages.getString( //$NON-NLS-1$
				SQLTableFieldUsagePreferencesPage.class, "sqltable.limit.label"), parent); //$NON-NLS-1$
		// An empty, non-numeric or negative entry fails this range check and marks the page
		// invalid.
		sqlTableLimit.setValidRange(0, Integer.MAX_VALUE);
		sqlTableLimit.setErrorMessage(Messages.getString(SQLTableFieldUsagePreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(sqlTableLimit);
		
		// sql table field limit
		sqlTableFieldLimit = new IntegerFieldEditor("SQLTableFieldUsageSQLTableFieldLimit", Messages.getString( //$NON-NLS-1$
				SQLTableFieldUsagePreferencesPage.class, "sqltablefield.limit.label"), parent); //$NON-NLS-1$
		// The table field limit follows the same rules as the table limit, with its own key and
		// label.
		sqlTableFieldLimit.setValidRange(0, Integer.MAX_VALUE);
		sqlTableFieldLimit.setErrorMessage(Messages.getString(SQLTableFieldUsagePreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(sqlTableFieldLimit);
		
		// programs limit
		programLimit = new IntegerFieldEditor("SQLTableFieldUsageProgramLimit", Messages.getString( //$NON-NLS-1$
				SQLTableFieldUsagePreferencesPage.class, "program.limit.label"), parent); //$NON-NLS-1$
		programLimit.setValidRange(0, Integer.MAX_VALUE);
		programLimit.setErrorMessage(Messages.getString(SQLTableFieldUsagePreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(programLimit);
		
		// sql statement type limit
		stmtTypeLimit = new IntegerFieldEditor("SQLTableFieldUsageStmtTypeLimit", Messages.getString( //$NON-NLS-1$
				SQLTableFieldUsagePreferencesPage.class, "stmttype.limit.label"), parent); //$NON-NLS-1$
		stmtTypeLimit.setValidRange(0, Integer.MAX_VALUE);
		stmtTypeLimit.setErrorMessage(Messages.getString(SQLTableFieldUsagePreferencesPage.class,
				"generic.integer.limit.error.message", Integer.MAX_VALUE)); //$NON-NLS-1$
		addField(stmtTypeLimit);
	}
}
