package com.ez.common.ui.preferences.pages;

import com.ez.common.ui.internal.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PreferenceLinkArea;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

/**
 * Base of the pages that come as a global page (the server's settings, in globalStore) and a local
 * one (isLocal, the workspace's settings in the page store). A local page links to its global page
 * and shows a switch that overwrites the global settings; its main area is enabled only while the
 * switch is on and the server allows overwriting.
 */
public abstract class EZFieldEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Local flag: the local values overwrite the server's, as the preferences service reads it. */
	private static final String OVERWRITE_KEY = "ez.meta.overwrite"; //$NON-NLS-1$

	/** Server flag that allows the local overwrite; allowed when absent. */
	private static final String ALLOW_OVERWRITE_KEY = "ez.meta.allow_overwrite"; //$NON-NLS-1$

	/** The store of the server (global) settings. */
	protected IPreferenceStore globalStore;

	protected boolean isLocal = false;

	/** The overwrite switch of a local page; null on a global page. */
	protected BooleanFieldEditor mainAreaSwitch;

	private Composite switchParent;

	/** Holds the page's own editors; it has a GridLayout and GridData. */
	protected Composite mainArea;

	protected EZFieldEditorPreferencePage(int style) {
		super(style);
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	protected abstract void createMainFieldEditors(Composite parent);

	/**
	 * @return the id of the global page a local page links to, null for none
	 */
	protected abstract String getGlobalPageID();

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		// a FLAT page hands out composites without a layout
		if (parent.getLayout() == null) {
			parent.setLayout(new GridLayout());
		}
		if (isLocal) {
			String globalPageId = getGlobalPageID();
			if (globalPageId != null && getContainer() instanceof IWorkbenchPreferenceContainer) {
				PreferenceLinkArea link = new PreferenceLinkArea(parent, SWT.NONE, globalPageId,
						Messages.getString(EZFieldEditorPreferencePage.class, "globalPage.link"), //$NON-NLS-1$
						(IWorkbenchPreferenceContainer) getContainer(), null);
				link.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			}
			switchParent = parent;
			mainAreaSwitch = new BooleanFieldEditor(OVERWRITE_KEY,
					Messages.getString(EZFieldEditorPreferencePage.class, "overwrite.label"), parent); //$NON-NLS-1$
			addField(mainAreaSwitch);
		}
		mainArea = new Composite(parent, SWT.NONE);
		mainArea.setLayout(new GridLayout());
		mainArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		createMainFieldEditors(mainArea);
	}

	@Override
	protected void initialize() {
		super.initialize();
		disableContent();
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		disableContent();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		if (event.getSource() == mainAreaSwitch) {
			disableContent();
		}
	}

	/**
	 * On a local page the switch is enabled when the server allows overwriting, and the main area
	 * when the switch is on too; a global page keeps its main area enabled.
	 */
	protected void disableContent() {
		if (isLocal) {
			mainAreaSwitch.setEnabled(overwriteAllowed(), switchParent);
		}
		setEnabled(mainArea, !isLocal || overwriteAllowed() && mainAreaSwitch.getBooleanValue());
	}

	/**
	 * @return false only when the server settings say that the local ones may not overwrite them
	 */
	protected boolean overwriteAllowed() {
		return !globalStore.contains(ALLOW_OVERWRITE_KEY) || globalStore.getBoolean(ALLOW_OVERWRITE_KEY);
	}

	private static void setEnabled(Control control, boolean enabled) {
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setEnabled(child, enabled);
			}
		}
		control.setEnabled(enabled);
	}
}
