/*
 * Registers the default values of both annotation preferences in the plugin's preference store
 * when the platform asks for defaults.
 */
package com.ez.annotations.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer
{
	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Corp\n" 
											+ "5737-B16\n"
											+ "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
											+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
											+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  
    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences()
    {
        IPreferenceStore store = AnnotationsPrefUtils.getPreferenceStore();
        // The cast holds because this key maps to a Boolean; the value is unboxed for
        // setDefault(String, boolean), so a null default would throw NullPointerException.
        store.setDefault(AnnotationsPrefUtils.P_PHANTOM_RECOV, 
                (Boolean) AnnotationsPrefUtils.getDefaultValue(AnnotationsPrefUtils.P_PHANTOM_RECOV));
        
        // Uses the constant directly, which is the same value getDefaultValue returns for this
        // key.
        store.setDefault(AnnotationsPrefUtils.P_ANN_REP_REPLIES,  
        		 AnnotationsPrefUtils.DEF_ANN_REP_REPLIES);
    }

}
