/*
 * Edits workspace settings: a log folder, a temp folder and a verbose-logging switch, plus a
 * button that reapplies the logging setup at once. The field editors use the plug-in's store,
 * except the log folder, which initialize rebinds to a separate logging preference store that
 * performOk then saves itself. The reload button reads the editors' current values and picks one
 * of two logging configuration files by the switch.
 */
package com.ez.workspace.preferences.pages;

import com.ez.common.ui.EzDirectoryFieldEditor;
import com.ez.internal.utils.Utils;
import com.ez.log4j.util.LoggerUtil;
import com.ez.workspace.Activator;
import com.ez.workspace.ui.internal.Messages;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */
public class SettingsPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Northwind Ltd\n" + "5737-B16\n" + "\ufffd\ufffd Copyright Northwind Ltd. 2003, 2018.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
	private static final Logger L = LoggerFactory.getLogger(SettingsPage.class);
	Label lblSeparator;
	/**
	 * Instance-scope node under its own qualifier; only the log-folder editor is bound to it.
	 */
	ScopedPreferenceStore log4jStore = new ScopedPreferenceStore(InstanceScope.INSTANCE,
			"com.ez.eclient.logging.preferences");
	EzDirectoryFieldEditor logFed;
	BooleanFieldEditor verboseLog;

	public SettingsPage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.getString(SettingsPage.class, "page.description"));
	}

	@Override
	public void createFieldEditors() {

		Composite parent = getFieldEditorParent();

		// A blank label spanning three columns adds an empty row above the first editor.
		Label lblSpace = new Label(parent, SWT.HORIZONTAL);
		lblSpace.setText("");
		GridData lblDataSpace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		lblDataSpace.horizontalSpan = 3;
		lblSpace.setLayoutData(lblDataSpace);

		EzDirectoryFieldEditor fed = new EzDirectoryFieldEditor("logPathPreference",
				Messages.getString(SettingsPage.class, "logDir.label"), parent);
		// An empty value is refused, so the page cannot be confirmed with a blank log folder.
		fed.setEmptyStringAllowed(false);
		addField(fed);
		// Kept so initialize can rebind it and the reload button can read its text.
		logFed = fed;

		EzDirectoryFieldEditor tfed = new EzDirectoryFieldEditor("tempFolderPathPreference",
				Messages.getString(SettingsPage.class, "tempDir.label"), parent);
		tfed.setChangeButtonText(Messages.getString(SettingsPage.class, "tempDir.browse.label"));
		tfed.setEmptyStringAllowed(false);
		addField(tfed);

		BooleanFieldEditor bfed = new BooleanFieldEditor("enableEasyLogPreference",
				Messages.getString(SettingsPage.class, "enableEasyLog4j.label"), parent);
		addField(bfed);
		verboseLog = bfed;

		createButtonReloadLogConfiguration(parent);

	}

	private void createButtonReloadLogConfiguration(Composite parent) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(Messages.getString(SettingsPage.class, "log.button.reload.config"));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Values come from the widgets, not the stores, so the reload uses what is on
					// screen even before OK. With the switch on and a log folder of "/var/x", the
					// log file becomes "/var/x/ez.log" and LogConfigurator.properties from the
					// application's default path is applied; with it off, log4j.properties from
					// that path is applied.
					boolean enableEasy = verboseLog.getBooleanValue();
					if (enableEasy) {
						File log4jConfigFile = new File(Utils.getApplicationDefaultPath(), "LogConfigurator.properties");
						File logDirectoryFile = new File(logFed.getStringValue(), "ez.log");
						LoggerUtil.easyReconfigureLog(log4jConfigFile.getAbsolutePath(), logDirectoryFile.getAbsolutePath());
					} else {
						File log4jConfigFile = new File(Utils.getApplicationDefaultPath(), "log4j.properties");
						LoggerUtil.standardReconfigureLog(log4jConfigFile.getAbsolutePath());
					}
				} catch (Exception ex) {
					// Any failure during reconfiguration is logged and swallowed, so the button
					// never raises an error to the dialog.
					L.error("", ex);
				}
			}
		});
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.horizontalSpan = 3;
		gd.verticalIndent = 3;
		button.setLayoutData(gd);
	}

	@Override
	protected void initialize() {
		// Order matters: the superclass binds every editor to the page store and loads it, so the
		// log folder is rebound and reloaded afterwards; in the reverse order it would show the
		// value from the plug-in store.
		super.initialize();
		logFed.setPreferenceStore(log4jStore);
		logFed.load();
	}

	@Override
	public boolean performOk() {
		// Storing the editors first writes the log folder into log4jStore; only then is that store
		// saved, which this page does explicitly.
		super.performOk();
		try {
			log4jStore.save();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void init(IWorkbench workbench) {
		// nothing to do
	}
}
