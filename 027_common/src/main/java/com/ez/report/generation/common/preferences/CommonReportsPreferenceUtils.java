/*
 * Holds the key and default value for the preference that activates the report view, and gives
 * access to the plug-in's preference store.
 */
package com.ez.report.generation.common.preferences;

import com.ez.report.generation.common.ui.internal.Activator;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 
 * this class has the primitive data which is used in the preferences of the report
 * 
 */

public class CommonReportsPreferenceUtils {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleVendor\n5737-B16\n\ufffd\ufffd Copyright ExampleVendor Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleVendor Inc.\n\n"; //$NON-NLS-1$
    public static final String P_ACTIVATE_VIEW = "activateViewPreference"; //$NON-NLS-1$
    /**
     * Default for P_ACTIVATE_VIEW; it is a boxed Boolean, so callers read it through unboxing or
     * equals.
     */
    public static final Boolean DEF_ACTIVATE_VIEW = true;

    public CommonReportsPreferenceUtils() {

    }

    /**
     * Asks the Activator's default instance for its store on each call rather than keeping its own
     * reference.
     */
    public static IPreferenceStore getPreferenceStore() {
        return Activator.getDefault().getPreferenceStore();
    }

}
