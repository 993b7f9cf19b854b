/*
 * Resolves externalized message texts for this package. Each key, with optional format arguments,
 * goes to ExternalizeMessages together with a builder that loads bundles through
 * ResourceBundle.getBundle from within this class.
 */
package com.ez.gdb.core.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n" //$NON-NLS-1$
            + "5737-B16\n" //$NON-NLS-1$
            + "\ufffd\ufffd Copyright Contoso Ltd. 2003, 2018.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

    /**
     * Only static members are meant to be used.
     */
    private Messages() {
    }

    static ExternalizeMessages.ResourceBundleBuilder builder = new ExternalizeMessages.ResourceBundleBuilder() {

        @Override
        public ResourceBundle getBundle(String bundlePath) {
            // this class's class loader finds the bundles of com.ez.gdb.core
            return ResourceBundle.getBundle(bundlePath);
        }
    };

    /**
     * Passes null as the message arguments. The overload below takes them.
     */
    public static String getString(Class resourceClass, String key) {
        return ExternalizeMessages.getString(resourceClass, key, null, builder);
    }

    public static String getString(Class resourceClass, String key, Object[] messageArguments) {
        return ExternalizeMessages.getString(resourceClass, key, messageArguments, builder);
    }
}
