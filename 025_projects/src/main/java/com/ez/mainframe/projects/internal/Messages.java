package com.ez.mainframe.projects.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Localized texts of the mainframe projects plug-in, read from the messages bundle of the package of
 * the class passed in.
 */
public class Messages extends ExternalizeMessages {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
		+ "5737-B16\n" //$NON-NLS-1$
		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * Bundles are looked up through this class's loader, in the default locale.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {

		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	private Messages() {
	}

	public static String getString(Class resourceClass, String key) {
		return getString(resourceClass, key, null, builder);
	}

	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}
}
