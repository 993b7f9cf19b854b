/*
 * Looks up localized message strings for a class and key by delegating to the inherited
 * ExternalizeMessages lookup. The builder it passes loads bundles through the standard
 * ResourceBundle mechanism. All members are static, and the private constructor stops anyone
 * creating an instance.
 */
package com.ez.analysis.base.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
    												 + "5737-B16\n" 
    												 + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
    												 + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    												 + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private Messages() {
  }

  static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
  	public ResourceBundle getBundle(String bundlePath) {
  		return ResourceBundle.getBundle(bundlePath);
  	}
  };

  public static String getString(Class _resourceClass, String _key) {
  	// Passes null arguments, for messages without placeholders.
  	return getString(_resourceClass, _key, null, builder);
  }  

  public static String getString(Class _resourceClass, String _key, Object[] _messageArguments) {
  	return getString(_resourceClass, _key, _messageArguments, builder);
  }  
}
