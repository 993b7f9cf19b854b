/*
 * Static helpers for this plugin's preference store: the keys and default values of the two
 * boolean annotation preferences, plus registration of store listeners.
 */
package com.ez.annotations.preferences;

import com.ez.annotations.internal.Activator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;

public class AnnotationsPrefUtils {

	public static final String P_ANN_REP_REPLIES = "annRepliesPreference";
	public static final Boolean DEF_ANN_REP_REPLIES = Boolean.TRUE;
	
	public static final String P_PHANTOM_RECOV = "phantomRecoveryPreference";
	public static final Boolean DEF_PHANTOM_RECOV = Boolean.TRUE;

	/**
	 * Unlike the listener helpers, this does not check whether Activator.getDefault() is null.
	 */
	public static IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Matching ignores case, so "PHANTOMRECOVERYPREFERENCE" also returns DEF_PHANTOM_RECOV; a null
	 * or unknown key returns null.
	 */
	public static final Object getDefaultValue(String preference) {
		if (preference != null) {
			if (preference.equalsIgnoreCase(P_PHANTOM_RECOV)) {
				return DEF_PHANTOM_RECOV;
			} else if (preference.equalsIgnoreCase(P_ANN_REP_REPLIES)) {
				return DEF_ANN_REP_REPLIES;
			}
		}
		return null;
	}

	/**
	 * If the plugin activator is not available, the listener is silently not registered.
	 */
	public static void addPropertyChangeListener(IPropertyChangeListener listener) {
		Activator activator = Activator.getDefault();
		if (activator != null) {
			IPreferenceStore store = activator.getPreferenceStore();
			store.addPropertyChangeListener(listener);
		}
	}

	public static void removePropertyChangeListener(
			IPropertyChangeListener listener) {
		Activator activator = Activator.getDefault();
		if (activator != null) {
			IPreferenceStore store = activator.getPreferenceStore();
			store.removePropertyChangeListener(listener);
		}

	}

}
