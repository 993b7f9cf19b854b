/*
 * Gives static access to localized strings, passing every lookup to the ExternalizeMessages base
 * along with a shared builder that loads bundles with the standard ResourceBundle lookup.
 */
package com.ez.workspace.ui.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {

	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Northwind Ltd\n" +
					"5737-B16\n" +
					"\ufffd\ufffd Copyright Northwind Ltd. 2003, 2018.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
	
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {

		@Override
		public ResourceBundle getBundle(String bundlePath) {
			// Uses the default locale and this class's loader to find the bundle by its name.
			return ResourceBundle.getBundle(bundlePath);
		}

	};

	private Messages() {

	}

	public static String getString(Class resourceClass, String key) {
		// Passes null arguments, for messages that need no substitution.
		return getString(resourceClass, key, null, builder);
	}

	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}

}
