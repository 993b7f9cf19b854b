package com.ez.analysis.mainframe.usage.model.validation;

import com.ez.analysis.mainframe.usage.preferences.PreferencesUtils;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Validates a limit: a whole number within a range. An empty text stands for the limit kept in
 * the preferences under a key (the given default until one is stored); while the preference
 * "limit query results" is off, every limit is the "no limit" value.
 */
public class IntRangePreferenceValidator implements Validator<Integer> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	/** Preference telling whether the usage queries are limited. */
	public static final String LIMIT_QUERY_RESULTS = "limit query results"; //$NON-NLS-1$

	private final Integer max;

	private final int min;

	private final String preferenceKey;

	private final int noLimitValue;

	/**
	 * @param defaultValue the limit while none is stored under the preference key
	 * @param max the greatest limit, or null for none
	 * @param noLimitValue the limit while the limits are off
	 */
	public IntRangePreferenceValidator(int defaultValue, Integer max, int min, String preferenceKey, int noLimitValue) {
		this.max = max;
		this.min = min;
		this.preferenceKey = preferenceKey;
		this.noLimitValue = noLimitValue;
		PreferencesUtils.getPreferenceStore().setDefault(preferenceKey, defaultValue);
	}

	@Override
	public Integer getValueFor(String representation) {
		IPreferenceStore store = PreferencesUtils.getPreferenceStore();
		if (!store.getBoolean(LIMIT_QUERY_RESULTS)) {
			return noLimitValue;
		}
		int value;
		if (representation == null || representation.trim().isEmpty()) {
			value = store.getInt(preferenceKey);
		} else {
			try {
				value = Integer.parseInt(representation.trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (value < min || (max != null && value > max)) {
			return null;
		}
		return value;
	}
}
