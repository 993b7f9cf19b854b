/*
 * Formats a ZooKeeper Stat for logging, showing only its version, for example [version: 3]. It
 * prints the text null when no Stat is given.
 */
package com.ez.keeper.client;

import org.apache.zookeeper.data.Stat;

public class Strings 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  public static String toString(Stat stat) {
    StringBuilder b = new StringBuilder();
    
    if( stat == null ) {
      b.append("null");
    }
    else {
      b.append("[");
      b.append("version: ");
      b.append(stat.getVersion());
      b.append("]");
    }
    return b.toString();
  }
}
