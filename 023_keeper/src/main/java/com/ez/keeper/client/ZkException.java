/*
 * Wraps a ZooKeeper KeeperException so that its message names the session it happened in; create
 * is the only way to build one, because the constructor is private.
 */
package com.ez.keeper.client;

import org.apache.zookeeper.KeeperException;

/**
 * A ZooKeeper error tagged with the session it happened in.
 */
public class ZkException 
extends Exception 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  private static final long serialVersionUID = 1L;

  private ZkException(String message, KeeperException cause) {
    super(message, cause);
  }

  public static ZkException create(KeeperException e, long sessionId) {
    // The id is printed in lowercase hex, so session 255 with message m gives "Session 0xff: m".
    return new ZkException(String.format("Session 0x%x: %s", sessionId, e.getMessage()), e);
  }
}
