/*
 * Shared keys: the owner name is the symbolic name of the bundle that loaded this class, read once
 * at class initialization. The other key is the property under which configurators store the root
 * location.
 */
package com.ez.eclient.preferences;

import org.osgi.framework.FrameworkUtil;

public class Constants {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public static final String OWNER_NAME = FrameworkUtil.getBundle(Constants.class).getSymbolicName();
  public static final String P_ROOT_LOCATION = "configuration.default_root_location";
}
