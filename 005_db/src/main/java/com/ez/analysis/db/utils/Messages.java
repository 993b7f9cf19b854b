package com.ez.analysis.db.utils;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Localized messages for the <code>com.ez.analysis.db.utils</code> package.
 */
public class Messages extends ExternalizeMessages {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n"; //$NON-NLS-1$

    /**
     * Private constructor
     */
    private Messages() {
        /*
         * Do nothing
         */
    }

    /**
     * Package-private and non-final, so code in this package can swap how bundles are loaded.
     * ResourceBundle.getBundle(String) resolves with the default locale and the class loader of
     * this calling class.
     */
    static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
        public ResourceBundle getBundle(String bundlePath) {
            return ResourceBundle.getBundle(bundlePath);
        }
    };

    /**
     * Returns in the default locale the message associated with the passed class and key
     * 
     * @param resourceClass The resourceClass to which the key should
     * refer. This is used in order to extract the class package in
     * order to determine the location of the externalized keys
     * @param key The key in order to get the external form of the message
     * @return the message for the given key
     */
    public static String getString(Class resourceClass, String key) {
        // Null arguments means the message is requested without parameters to apply.
        return getString(resourceClass, key, null, builder);
    }

    /**
     * Returns in the default locale the message associated with the passed class ,key and the given parameters
     * 
     * @param resourceClass The resourceClass to which the key should refer. This is used in order to extract the class
     * package in order to determine the location of the externalized keys
     * @param key The key in order to get the external form of the message
     * @param messageArguments The argument that should be applied to the message
     * @return the message for the given key
     */
    public static String getString(Class resourceClass, String key, Object[] messageArguments) {
        // All lookups from this class go through the same builder.
        return getString(resourceClass, key, messageArguments, builder);
    }
}
