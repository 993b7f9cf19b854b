/*
 * Registers defaults for the two McCabe thresholds and three colors in the bundle preference
 * store, using the constants of EclipseReportsCommonPrefUtils.
 */
package com.ez.reports.core.preferences;

import com.ez.reports.core.utils.Utils;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes the default preferences for the McCabe report.
 */
@Deprecated
public class ReportCorePreferenceInitializer extends
    AbstractPreferenceInitializer {

    /**
     * Default constructor
     */
    public ReportCorePreferenceInitializer() {
    }

    @Override
    public void initializeDefaultPreferences() {
	// The same store McCabeReportPreferencePage edits, so its Restore Defaults returns to these
	// values.
	IPreferenceStore store =
	    EclipseReportsCommonPrefUtils.getPreferenceStore();

	// Defaults 10 and 50 keep the first threshold below the second, as the page's validation
	// requires.
	store.setDefault(EclipseReportsCommonPrefUtils.P_MCCABE_FIRST, EclipseReportsCommonPrefUtils.DEF_MCCABE_FIRST.intValue());
	store.setDefault(EclipseReportsCommonPrefUtils.P_MCCABE_SECOND, EclipseReportsCommonPrefUtils.DEF_MCCABE_SECOND.intValue());
	
	// Colors are stored as strings through rgbToString, since the store has no RGB setter.
	store.setDefault(EclipseReportsCommonPrefUtils.P_MCCABE_FIRST_COLOR, 
			Utils.rgbToString(EclipseReportsCommonPrefUtils.DEF_MCCABE_FIRST_COLOR));
	store.setDefault(EclipseReportsCommonPrefUtils.P_MCCABE_SECOND_COLOR, 
			Utils.rgbToString(EclipseReportsCommonPrefUtils.DEF_MCCABE_SECOND_COLOR));
	store.setDefault(EclipseReportsCommonPrefUtils.P_MCCABE_THIRD_COLOR, 
			Utils.rgbToString(EclipseReportsCommonPrefUtils.DEF_MCCABE_THIRD_COLOR));
    }

}
