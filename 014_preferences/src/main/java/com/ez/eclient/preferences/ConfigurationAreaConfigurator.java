/*
 * Sets the folder for the server scope's files before the preferences service configures itself.
 * preConfigure writes that folder into the init properties. postConfigure does nothing.
 */
package com.ez.eclient.preferences;

import com.ez.eclient.preferences.service.Configurator;
import com.ez.eclient.preferences.service.DynamicPreferencesService;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;

/**
 * Puts the server scope's .prefs files in the folder &lt;configuration area&gt;/&lt;plug-in id&gt;/server.
 */
public class ConfigurationAreaConfigurator implements Configurator {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  @Override
  public void preConfigure(Properties initProps) {
    // getFile() takes only the path part of the configuration area's URL, so the area is treated
    // as a local folder.
    File area = new File(Platform.getConfigurationLocation().getURL().getFile());
    // Example: with the area at /opt/app/configuration, P_ROOT_LOCATION becomes
    // /opt/app/configuration/<OWNER_NAME>/server. Any entry already under that key is replaced.
    initProps.put(Constants.P_ROOT_LOCATION, new File(new File(area, Constants.OWNER_NAME), "server").getPath());
  }

  @Override
  public void postConfigure(DynamicPreferencesService prefs) {
  }
}
