package com.ez.workspace.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/** OVERLAY (provisional). */
public class WorkspacePrefUtils {
	public static final PreferenceStore STORE = new PreferenceStore();
	public static IPreferenceStore getPreferenceStore() { return STORE; }
}
