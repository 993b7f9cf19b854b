/*
 * Static lookup of externalized strings. Both getString overloads delegate to the inherited lookup
 * and pass a shared builder that loads bundles through ResourceBundle.getBundle. The two-argument
 * form passes null message arguments.
 */
package com.ez.report.generation.common.ui.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Support an externalized plug-in properties file.
 */
public class Messages extends ExternalizeMessages {
	
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
		public ResourceBundle getBundle(final String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	private Messages() {
		// cannot instantiate
	}

	public static String getString(final Class resourceClass, final String key) {
		return getString(resourceClass, key, null, builder);
	}

	public static String getString(final Class resourceClass, final String key, final Object [] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}
}
