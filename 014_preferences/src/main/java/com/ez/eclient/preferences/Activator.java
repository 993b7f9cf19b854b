/*
 * Runs the configurators' pre-configure pass when the bundle starts, so the root location is
 * published before any server-scope preferences are built. Stopping the bundle does nothing.
 */
package com.ez.eclient.preferences;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  @Override
  public void start(BundleContext context) throws Exception {
    ExtensionLoader.getInstance().ensurePreConfigure();
  }

  @Override
  public void stop(BundleContext context) throws Exception {
  }

}
