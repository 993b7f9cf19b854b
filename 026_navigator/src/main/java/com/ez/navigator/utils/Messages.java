package com.ez.navigator.utils;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Helper class to get NLSed message for a given key in the resource bundle.
 */
@SuppressWarnings( "nls" )
public class Messages 
	extends ExternalizeMessages {
	  public static final String COPYRIGHT = 
		    "\n\nLicensed Materials - Property of Example Corp\n"+      //$NON-NLS-1$
		    "5737-B16\n"+                                      //$NON-NLS-1$
		    "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+      	//$NON-NLS-1$
		    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
		    "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";//$NON-NLS-1$
	  /**
	   * Only static methods are used, so no instances are made.
	   */
	  private Messages() {}
	
	/**
	 * Loads bundles with ResourceBundle.getBundle, which uses the default locale and throws
	 * MissingResourceException when no bundle is found.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {

		public ResourceBundle getBundle( String bundlePath ) {
			return ResourceBundle.getBundle( bundlePath );
		}
		
	};
	 
	  /**
	   * Get the String from the message resource for the specified key
	   * @param key the key into the resource
	   */
	  public static String getString(Class resourceClass, String key) {
	    // No message arguments are passed. Messages with placeholders use the three-argument form.
	    return getString( resourceClass, key, null, builder );
	  }
	  
	  public static String getString(Class resourceClass, String key, Object[] messageArguments ) {
		  return getString( resourceClass, key, messageArguments, builder );
	  }
}
