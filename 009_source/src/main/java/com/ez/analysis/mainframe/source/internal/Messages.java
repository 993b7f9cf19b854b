/*
 * Looks up localized message strings by calling the inherited getString with a shared builder that
 * loads each bundle through the standard ResourceBundle lookup.
 */
package com.ez.analysis.mainframe.source.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Used as a helper class to extract properties from the local resource file for
 * each module
 * 
 * 
 */
@SuppressWarnings({ "unchecked" })
public class Messages extends ExternalizeMessages {
  
  // The private constructor keeps the class static-only, so callers use the getString overloads.
  private Messages() {

  }

  // Both overloads share this one builder; ResourceBundle.getBundle uses the default locale and
  // throws MissingResourceException when no bundle matches the path.
  static ResourceBundleBuilder builder = new ResourceBundleBuilder() {

    public ResourceBundle getBundle(String bundlePath) {

      return ResourceBundle.getBundle(bundlePath);
    }

  };

  public static String getString(Class resourceClass, String key) {

    // Passes null message arguments, so this overload is for keys without placeholders.
    return getString(resourceClass, key, null, builder);
  }

  public static String getString(Class resourceClass, String key, Object[] messageArguments) {

    return getString(resourceClass, key, messageArguments, builder);
  }

  public static final String COPYRIGHT = "\n\n" 
	  +"Licensed Materials - Property of Acme Systems\n" + "5737-B16\n"
      + "\ufffd\ufffd Copyright Acme Systems 2003, 2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

}
