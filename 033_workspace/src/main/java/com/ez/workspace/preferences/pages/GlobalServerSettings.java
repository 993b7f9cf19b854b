/*
 * Preference page that hosts a Block server table and saves its servers only when isLocal is set.
 * The constructor points the page at a persistent store for the "server" scope.
 * createMainFieldEditors reads the "ez.meta.overwrite" setting to decide whether the Block's add
 * and remove buttons start enabled, builds the Block, stretches it to fill the page and sets its
 * column widths. On OK, doStore passes the Block's live server list and the switch value to
 * NonMainframePrefUtils.saveServers before the superclass's performOk runs.
 */
package com.ez.workspace.preferences.pages;

import com.ez.common.model.Server;
import com.ez.common.ui.preferences.pages.EZFieldEditorPreferencePage;
import com.ez.common.ui.swt.Controls;
import com.ez.eclient.configuration.service.ConfigurationService;
import com.ez.eclient.configuration.service.DefaultConfigurationService;
import com.ez.eclient.preferences.ui.PersistentPreferencesStoreAdapter;
import com.ez.workspace.preferences.NonMainframePrefUtils;
import com.ez.workspace.ui.internal.Messages;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servers preferences page (global settings).<br>
 * The local page extends it.
 */
public class GlobalServerSettings extends EZFieldEditorPreferencePage {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor" // $NON-NLS-1$
			+ "\n5737-B16" // $NON-NLS-1$
			+ "\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2018." + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor" //$NON-NLS-1$
			+ "\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(GlobalServerSettings.class);

	public static final String PAGE_ID = "com.ez.workspace.preferences.globalServerSettingsPage"; //$NON-NLS-1$

	/** GUI element that will represent the list of servers */
	private Block block;

	/**
	 * Constructor for GlobalServerSettings.
	 */
	public GlobalServerSettings() {
		super(GRID);
		setDescription(Messages.getString(GlobalServerSettings.class, "page.description")); //$NON-NLS-1$
		globalStore = new PersistentPreferencesStoreAdapter("general.networking.eclipse_servers", "server"); //$NON-NLS-1$ //$NON-NLS-2$
		setPreferenceStore(globalStore);
	}

	@Override
	public boolean performOk() {
		// only the local page stores the servers
		if (isLocal) {
			doStore();
			return super.performOk();
		} else
			return true;
	}

	private void doStore() {
		// getServersToAdd returns the Block's own list, so the saved list includes any unsaved
		// adds, edits and removals, along with each server's default flag set by checking its row.
		List<Server> map = block.getServersToAdd();
		boolean vb = mainAreaSwitch.getBooleanValue();
		NonMainframePrefUtils.saveServers(map, vb);
	}

	@Override
	protected void createMainFieldEditors(Composite parent) {

		noDefaultAndApplyButton();
		boolean overwrite = false;
		if (isLocal) {
			String key = "ez.meta.overwrite"; //$NON-NLS-1$
			Object obj = ((DefaultConfigurationService) ConfigurationService.getDefault()).getObject(
					"general.networking.eclipse_servers", key); //$NON-NLS-1$
			// The value may arrive as a Boolean or a String; a missing value or any other type
			// leaves overwrite false. For example, the string "TRUE" gives true because
			// Boolean.valueOf ignores case.
			if (obj != null) {
				if (obj instanceof Boolean) {
					overwrite = ((Boolean) obj).booleanValue();
				} else if (obj instanceof String) {
					overwrite = Boolean.valueOf(((String) obj)).booleanValue();
				} else {
					L.warn("wrong type of {}: {}, value={}", key, obj.getClass(), obj); //$NON-NLS-1$
					overwrite = false;
				}
			}else
				overwrite = false;
		}
		// The flag must reach the Block before createControl, which reads it when building the
		// buttons. On a global page, overwrite stays false and the Block creates no add, remove or
		// edit buttons.
		block = new Block(getPreferenceStore(), isLocal, overwrite);
		block.createControl(parent);
		Control control = block.getControl();

		GridData data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.GRAB_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL);
		control.setLayoutData(data);
		// Runs after createControl because it needs the built table; it sets every column to 200
		// pixels.
		block.restoreColumnSettings();

	}

	@Override
	protected void disableContent() {
		if (isLocal) {
			boolean vb = mainAreaSwitch.getBooleanValue();
			// If overwrite is allowed but the switch is off, this gives false and the whole main
			// area is disabled.
			boolean overwrite = overwriteAllowed() && vb;

			Controls.setEnabled(mainArea, overwrite);
		}
	}

	@Override
	protected String getGlobalPageID() {
		return null;
	}

	@Override
	protected void adjustGridLayout() {
		// nothing
	}

}
