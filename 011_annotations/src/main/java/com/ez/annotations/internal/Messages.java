/*
 * Message lookup whose two getString overloads pass the class, key and optional arguments to the
 * inherited ExternalizeMessages lookup, together with one shared builder.
 */
package com.ez.annotations.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {

	/**
	 * COPYRIGHT = {@value}
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private Messages() {}

	/**
	 * Loads bundles by base name with ResourceBundle.getBundle, which uses the default locale and
	 * throws MissingResourceException when no bundle is found.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
		@Override
		public ResourceBundle getBundle(String bundlePath) {
		    return ResourceBundle.getBundle(bundlePath);
		}
	};

	static public String getString(Class resourceClass, String key) {
		return getString(resourceClass, key, null, builder);
	}

	static public String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}

}
