package com.ez.reports.core.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Accessor class for Externalize Messages functionality.
 */
public class Messages extends ExternalizeMessages {
  public static final String COPYRIGHT = "\n\n"
      + "Licensed Materials - Property of Acme\n"
      + "5737-B16\n\ufffd\ufffd Copyright Acme Inc. 2003, 2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Acme Inc.\n" + "\n";

  /**
   * Loads bundles for the default locale. The field is non-final and package-visible, so code in
   * this package can replace the loader.
   */
  static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
    @Override
    public ResourceBundle getBundle(final String bundlePath) {
      return ResourceBundle.getBundle(bundlePath);
    }
  };

  /**
   * DO NOT instantiate this class; it only offers static accessors.
   */
  private Messages() {
  }

  /**
   * Retrieves message of given key
   * 
   * @param resClass class
   * @param key for the message text
   * @return the internationalized message of given key base on current
   * <code>java.util.Locale</code>
   */
  public static String getString(final Class resClass, final String key) {
    // Same as the three-argument form with null arguments.
    return getString(resClass, key, null, builder);
  }

  /**
   * Retrieves message of given key
   * 
   * @param resClass class
   * @param key for the message text
   * @param args message arguments
   * @return the internationalized message of given key base on current
   * <code>java.util.Locale</code>
   */
  public static String getString(final Class resClass, final String key, final Object[] args) {
    return getString(resClass, key, args, builder);
  }
}
