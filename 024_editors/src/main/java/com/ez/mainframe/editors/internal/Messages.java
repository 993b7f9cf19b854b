/*
 * Resolves externalized strings for the editors through the inherited getString lookup, always
 * with the one shared builder; the two-argument form passes null message arguments.
 */
package com.ez.mainframe.editors.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * @see ExternalizeMessages
 *
 */
public class Messages extends ExternalizeMessages {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Loads bundles with ResourceBundle.getBundle, so the default locale and this class's loader
	 * decide which bundle is found, and a missing one raises MissingResourceException.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder(){
		public ResourceBundle getBundle(String bundlePath){
			return ResourceBundle.getBundle(bundlePath);
			
		}
	};
	
	private Messages() {
	}
	
	public static String getString(Class resourceClass, String key){
		return getString(resourceClass, key, null, builder);
	}

	public static String getString(Class resourceClass, String key, Object[] messageArguments){
		return getString(resourceClass, key, messageArguments, builder);
	}
}
