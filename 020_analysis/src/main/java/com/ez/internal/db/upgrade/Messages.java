/*
 * Gives the package's localized messages: getString passes the class, key and arguments, together
 * with BUILDER, to the inherited ExternalizeMessages lookup.
 */
package com.ez.internal.db.upgrade;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Localized messages for the <code>com.ez.internal.db.upgrade</code> package.
 */
public class Messages extends ExternalizeMessages {

	/**
	 * BUILDER loads each bundle by its path through ResourceBundle.getBundle, which uses the
	 * default locale.
	 */
	private static final ResourceBundleBuilder BUILDER = new ResourceBundleBuilder() {
		@Override
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	private Messages() {
	}

	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, BUILDER);
	}
}
