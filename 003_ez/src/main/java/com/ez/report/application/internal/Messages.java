package com.ez.report.application.internal;

import com.ez.mu.utils.ExternalizeMessages;
import com.ez.report.application.utils.ReportMessages;

import java.util.ResourceBundle;

/**
 * This class encapsulates the internationalization (translation) of texts.
 */
public class Messages extends ReportMessages {
	
	/**
	 * Bundles are looked up with the default locale. This one builder is shared by both getString
	 * overloads.
	 */
	static ExternalizeMessages.ResourceBundleBuilder builder = new ExternalizeMessages.ResourceBundleBuilder() {
		
		@Override
		public ResourceBundle getBundle(String path) {
			return ResourceBundle.getBundle(path);
		}
	};

	/**
	 * No instances are made; all access goes through the static methods.
	 */
	private Messages() {
	}

	/**
	 * Gets the message according to given key and to actual system locale.
	 * 
	 * @param resources the instance of the class which will serve for obtaining corresponding resource bundle 
	 * @param key the key to identify this message; must not be null
	 * @return the translated string, can be null
	 */
	public static String getString(Class resources, String key) {
	    // Delegates with null message arguments, so no formatting values are passed for this key.
	    return getString(resources, key, null, builder);
	}

	/**
	 * Gets the message according to given key, formats it using given message arguments and to actual system locale.
	 * 
	 * @param resources the instance of the class which will serve for obtaining corresponding resource bundle
	 * @param key the key to identify this message; must not be null
	 * @param messageArguments the values to be used in formatting algorithm; must not be null
	 * @return the translated and formatted string, can be null
	 */
	public static String getString(Class resources, String key, Object[] messageArguments) {
	    return getString(resources, key, messageArguments, builder);
	}
}
