/*
 * Gives the mainframe GUI plug-in's translated texts: each getString form hands its class and key,
 * with the builder below, to the inherited lookup.
 */
package com.ez.mainframe.gui.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Ltd.\n5737-B16\n" //$NON-NLS-1$
			+ "\ufffd\ufffd Copyright Northwind Ltd. 2003, 2016.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n"; //$NON-NLS-1$

	/**
	 * ResourceBundle.getBundle(String) resolves the path in the default locale through the class
	 * loader of its caller, here the loader of this class.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
		@Override
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	// Prevents the users to instantiate this class.
	private Messages() {
	}

	public static String getString(Class resourceClass, String key) {
		return getString(resourceClass, key, null, builder);
	}

	/**
	 * Passes the arguments on unchanged, whereas the form above passes null.
	 */
	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}

}
