package com.ez.reports.core.preferences;

import com.ez.reports.ezclient.common.internal.Activator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;

/**
 * Simple utility class to get the access to the preference store for this bundle.
 */
@Deprecated
public class EclipseReportsCommonPrefUtils {

	/**
	 * @return the preference store for this bundle
	 */
	public static IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	/**
	 * Preference keys for the two thresholds. The page requires the first value to stay strictly
	 * below the second.
	 */
	public static final String P_MCCABE_FIRST =
		"mcCabeSimpleThresholdPreference";
	public static final String P_MCCABE_SECOND =
		"mcCabeModerateThresholdPreference";
	
	public static final String P_MCCABE_FIRST_COLOR =
		"mcCabeSimpleColorPreference";
	public static final String P_MCCABE_SECOND_COLOR =
		"mcCabeModerateColorPreference";
	public static final String P_MCCABE_THIRD_COLOR =
		"mcCabeComplexColorPreference";
	
		   /**
	 * Default values of preferences
	 */
	
		    public static final Integer DEF_MCCABE_FIRST = Integer.valueOf("10");
		    /**
		     * The defaults 10 and 50 satisfy the first-below-second rule the preference page
		     * enforces.
		     */
		    public static final Integer DEF_MCCABE_SECOND = Integer.valueOf("50");
		    
		    /**
		     * Green, amber and red bands. The initializer stores them as strings through
		     * Utils.rgbToString.
		     */
		    public static final RGB DEF_MCCABE_FIRST_COLOR = new RGB(0, 255, 0);
		    public static final RGB DEF_MCCABE_SECOND_COLOR = new RGB(250, 196, 69);
		    public static final RGB DEF_MCCABE_THIRD_COLOR = new RGB(221, 0, 0);
}
