/*
 * Looks up externalized strings for a given class and key, optionally with message arguments, by
 * handing the inherited getString a builder that loads bundles by path.
 */
package com.ez.ezsource.versioning.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {
 public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\uFFFD\uFFFD Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


  /**
   * Loads each bundle with ResourceBundle.getBundle for the default locale; a missing bundle
   * raises MissingResourceException from that call.
   */
  static ResourceBundleBuilder builder = new ResourceBundleBuilder() {

    public ResourceBundle getBundle(String bundlePath) {
      return ResourceBundle.getBundle(bundlePath);
    }

  };

  private Messages() {
  }

  public static String getString(Class resourceClass, String key) {
    return getString(resourceClass, key, null, Messages.builder);
  }

  public static String getString(Class resourceClass, String key, Object[] messageArguments) {
    return getString(resourceClass, key, messageArguments, Messages.builder);
  }

}
