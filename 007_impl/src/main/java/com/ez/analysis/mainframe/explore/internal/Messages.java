/*
 * Looks up the plug-in's externalized strings by class and key, delegating to ExternalizeMessages
 * with a builder that loads bundles through ResourceBundle.getBundle.
 */
package com.ez.analysis.mainframe.explore.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * @see ExternalizeMessages
 */
public class Messages extends ExternalizeMessages {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * ResourceBundle.getBundle with a path alone uses the default locale and the caller's class
	 * loader, here this plug-in's.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	/**
	 * Only static use.
	 */
	private Messages() {
	}

	public static String getString(Class resourceClass, String key) {
		return getString(resourceClass, key, null, builder);
	}

	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}
}
