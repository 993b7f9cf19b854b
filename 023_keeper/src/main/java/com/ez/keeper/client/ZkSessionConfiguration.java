package com.ez.keeper.client;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;

/**
 * Default session settings; the factory looks a key up here when the user configuration lacks it.
 */
public class ZkSessionConfiguration 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  public static final String CONNECT_STRING = "zk.connectString";
  /** ZooKeeper session timeout, in milliseconds. */
  public static final String SESSION_TIMEOUT = "zk.sessionTimeout";
  /** How long initialize waits for the first connection, in milliseconds. */
  public static final String CONNECT_TIMEOUT = "zk.connectTimeout";
  /** How long uninitialize waits for the request executor to stop, in milliseconds. */
  public static final String STOP_TIMEOUT = "zk.stopTimeout";

  public static Configuration getInstance() {
    Configuration c = new BaseConfiguration();
    c.setProperty(CONNECT_STRING, "127.0.0.1:2181");
    c.setProperty(SESSION_TIMEOUT, 30000);
    c.setProperty(CONNECT_TIMEOUT, 10000);
    c.setProperty(STOP_TIMEOUT, 5000);
    return c;
  }
}
