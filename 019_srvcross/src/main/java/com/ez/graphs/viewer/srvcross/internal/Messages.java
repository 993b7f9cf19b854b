/*
 * Resolves localized strings for this package by handing each lookup to
 * ExternalizeMessages.getString together with one shared builder. The overload without message
 * arguments passes null for them.
 */
package com.ez.graphs.viewer.srvcross.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private Messages() {
	}

	/**
	 * Shared by both getString overloads; it loads the named bundle with ResourceBundle.getBundle,
	 * which uses the default locale and class loader.
	 */
	static ResourceBundleBuilder builder = new ExternalizeMessages.ResourceBundleBuilder() {
		@Override
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	public static String getString(Class resourceClass, String key) {
		return getString(resourceClass, key, null, builder);
	}

	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}

}
