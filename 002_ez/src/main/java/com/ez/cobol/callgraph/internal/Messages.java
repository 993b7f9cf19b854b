package com.ez.cobol.callgraph.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

@SuppressWarnings("rawtypes")

/**
 * The class Messages.
 *
 */
public class Messages extends ExternalizeMessages {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Private so the class is only used through its static methods.
	 */
	private Messages() {
		// Forbidden constructor
	}

	/**
	 * Bundles are loaded with ResourceBundle.getBundle in the default locale. A missing bundle
	 * raises MissingResourceException from that call.
	 */
	static ExternalizeMessages.ResourceBundleBuilder builder = new ExternalizeMessages.ResourceBundleBuilder() {

		@Override
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}

	};

	/**
	 * <p>
	 * Retrieves translatable String.
	 * </p>
	 * 
	 * @param resourceClass - A class used to determine bundle path and package
	 *                      name
	 * @param key           - String key
	 * @return the translated String
	 */
	public static String getString(Class resourceClass, String key) {
		// Same lookup as the three-argument form, with null for the arguments.
		return getString(resourceClass, key, null, builder);
	}

	/**
	 * <p>
	 * Retrieves translatable String.
	 * </p>
	 * 
	 * @param resourceClass - A class used to determine bundle path and package
	 *                      name
	 * @param key           - String key
	 * @param arg           - Arguments to be included in the message pattern.
	 * @return the translated String
	 */
	public static String getString(Class resourceClass, String key, Object[] arg) {
		return getString(resourceClass, key, arg, builder);
	}

}
