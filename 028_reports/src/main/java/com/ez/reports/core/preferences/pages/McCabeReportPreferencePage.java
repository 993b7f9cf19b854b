package com.ez.reports.core.preferences.pages;

import com.ez.reports.core.preferences.EclipseReportsCommonPrefUtils;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Preference page for the McCabe report thresholds and colors.
 */
public class McCabeReportPreferencePage extends AbstractReportPreferencePage {

	@Override
	protected void setFieldsProperties() {
		// null label, tooltip and message keep the texts from createControls; only the preference
		// keys are bound.
		panel.setSimpleFieldProperties(EclipseReportsCommonPrefUtils.P_MCCABE_FIRST, null, null, null);
		panel.setSimpleColorProperties(EclipseReportsCommonPrefUtils.P_MCCABE_FIRST_COLOR, null);
		
		panel.setModerateFieldProperties(EclipseReportsCommonPrefUtils.P_MCCABE_SECOND, null, null, null);
		panel.setModerateColorProperties(EclipseReportsCommonPrefUtils.P_MCCABE_SECOND_COLOR, null);
				
		panel.setComplexColorProperties(EclipseReportsCommonPrefUtils.P_MCCABE_THIRD_COLOR, null);
	}

	@Override
	protected IPreferenceStore getSpecificPreferenceStore() {
		// The base constructor passes this to setPreferenceStore: the page edits the store that the
		// initializer fills and the McCabe jobs read.
		return EclipseReportsCommonPrefUtils.getPreferenceStore();
	}
}
