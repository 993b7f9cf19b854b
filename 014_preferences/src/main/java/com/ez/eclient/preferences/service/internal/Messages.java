/*
 * Looks up message strings by class and key, with or without arguments, by delegating to the
 * inherited getString overload and handing it a builder that loads bundles through the standard
 * ResourceBundle lookup.
 */
package com.ez.eclient.preferences.service.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages
{
	public static final String COPYRIGHT = "\n"
											+ "\nLicensed Materials - Property of Example Vendor"
											+ "\n5737-B16"
											+ "\n\ufffd\ufffd Copyright Example Vendor 2003, 2016."
											+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure" 
											+ "\nrestricted by GSA ADP Schedule Contract with Example Vendor." + "\n" + "\n";

	/**
	 * Shared by both lookups; getBundle resolves the path with the default locale and throws
	 * MissingResourceException when no bundle matches.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() 
										{
											public ResourceBundle getBundle(String bundlePath) 
											{
												return ResourceBundle.getBundle(bundlePath);
											}
										};

	/**
	 * Only static access is used, so no instances are made.
	 */
	private Messages() {}

	/**
	 * Same as the three-argument form with null for the arguments.
	 */
	public static String getString(Class resourceClass, final String key)
	{
		return getString(resourceClass, key, null, builder);
	}

	public static String getString(Class resourceClass, final String key, final Object[] messageArguments)
	{ 
		return getString(resourceClass, key, messageArguments, builder);
	}
}
