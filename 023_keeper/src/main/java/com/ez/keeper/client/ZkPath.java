/*
 * Static helpers for ZooKeeper path strings: validation through ZooKeeper's own PathUtils, a check
 * for a leading slash, splitting into segments and joining a parent with a child.
 */
package com.ez.keeper.client;

import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.common.PathUtils;

/**
 * ZooKeeper path helpers. split keeps the root "/" as its first element.
 */
public class ZkPath 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  public static boolean validate(String path) {
    try {
      PathUtils.validatePath(path);
      return true;
    }
    catch( IllegalArgumentException e ) {
      // An invalid path yields false instead of the exception that PathUtils throws.
      return false;
    }
  }

  public static boolean isAbsolute(String path) {
    return path.startsWith("/");
  }

  /**
   * "/a/b" gives ["/", "a", "b"] and "/" gives ["/"].
   */
  public static String[] split(String path) {
    List<String> segs = new ArrayList<>();
    segs.add("/");
    // Empty pieces from leading, doubled or trailing slashes are skipped, so "a//b/" also gives
    // ["/", "a", "b"]; a relative path still gets the root first.
    for( String s : path.split("/") ) {
      if( !s.isEmpty() ) {
        segs.add(s);
      }
    }
    return segs.toArray(new String[0]);
  }

  public static String join(String parent, String child) {
    // Avoids a doubled slash when the parent is the root: join("/", "a") gives "/a" and join("/a",
    // "b") gives "/a/b".
    return parent.endsWith("/") ? parent + child : parent + "/" + child;
  }
}
