/*
 * Looks up localized strings for a class and key, optionally formatted with arguments, by handing
 * each request to ExternalizeMessages together with one shared builder that loads the resource
 * bundles.
 */
package com.ez.common.ui.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {
	/**
	 * Private because only the static lookups are used, so no instance is made.
	 */
	private Messages() {
	}

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		        "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Shared by both getString overloads, so every lookup here loads its bundles the same way.
	 */
	static ExternalizeMessages.ResourceBundleBuilder builder = new ExternalizeMessages.ResourceBundleBuilder()
    {

		@Override
		public ResourceBundle getBundle(String bundlePath) {
			// Uses this class's class loader, so the bundles of com.ez.common.ui are found.
			return ResourceBundle.getBundle(bundlePath);
		}
    };

	public static String getString(Class resourceClass, String key) {
		return ExternalizeMessages.getString(resourceClass, key, null, builder);
	}

	/**
	 * The arguments fill the placeholders of the found message; the overload above passes null
	 * instead.
	 */
	public static String getString(Class resourceClass, String key,
			Object[] messageArguments) {
		return ExternalizeMessages.getString(resourceClass, key,
				messageArguments, builder);
	}

}
