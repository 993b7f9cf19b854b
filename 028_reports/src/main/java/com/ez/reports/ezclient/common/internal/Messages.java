/*
 * Looks up externalized message text. Class-based keys are passed on to the inherited
 * ExternalizeMessages lookup, and report keys are read from bundles under the msg/reports folder.
 * All lookups go through one shared bundle builder.
 */
package com.ez.reports.ezclient.common.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalized messages
 */

public class Messages extends ExternalizeMessages {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor Ltd.\n" 	+"5737-B16\n"
		+"\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\n"
		+"US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+"restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	/**
	 * Uses the plain ResourceBundle.getBundle lookup, which resolves against the default locale
	 * and the class loader of this code.
	 */
	static ExternalizeMessages.ResourceBundleBuilder builder = new ResourceBundleBuilder() {
		public ResourceBundle getBundle(String bundlePath) 
		{
			return ResourceBundle.getBundle(bundlePath);
		}
	};
	
	private Messages() {
	}
	
	public static String getString(Class resourceClass, String key) 
	{
		return ExternalizeMessages.getString(resourceClass, key, null, builder);
	}
	
	public static String getString(Class resourceClass, String key, Object[] messageArguments) 
	{
		return ExternalizeMessages.getString(resourceClass, key, messageArguments, builder);
	}
	
	public static String getString4Report(String reportResource, String key) {
		// Never passes arguments, so report text comes back exactly as stored in the bundle.
		return getStringFromFile("/msg/reports/", reportResource, key, null, builder);
	}

	/**
	 * Returns the text of <code>key</code> in the bundle <code>resource</code> of the folder,
	 * formatted with the arguments when they are given, or <code>!key!</code> when there is no such
	 * text.
	 */
	private static String getStringFromFile(String folder, String resource, String key,
			Object[] messageArguments, ResourceBundleBuilder bundleBuilder) {
		// ResourceBundle base names cannot begin with a slash, so it is removed; folder
		// "/msg/reports/" with resource "X" gives the bundle name "msg/reports/X".
		String path = (folder.startsWith("/") ? folder.substring(1) : folder) + resource;
		String text;
		try {
			text = bundleBuilder.getBundle(path).getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle or key yields a marker instead of an exception; key "title" gives
			// "!title!".
			return '!' + key + '!';
		}
		// Without arguments the text is not run through MessageFormat, so quotes and braces in it
		// stay literal.
		return messageArguments == null ? text : MessageFormat.format(text, messageArguments);
	}
}
