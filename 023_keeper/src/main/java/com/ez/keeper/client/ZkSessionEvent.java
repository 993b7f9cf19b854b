/*
 * Event for a change in the ZooKeeper connection state; it keeps the raw KeeperState next to the
 * event type passed to ZkEvent.
 */
package com.ez.keeper.client;

import org.apache.zookeeper.Watcher;

/**
 * A change of the connection state of the session.
 */
public class ZkSessionEvent 
extends ZkEvent 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private Watcher.Event.KeeperState state;

  public ZkSessionEvent(ZkEventType type, Watcher.Event.KeeperState state) {
    super(type);
    this.state = state;
  }

  public Watcher.Event.KeeperState getState() {
    return state;
  }

  /**
   * Appends the state in the form ", state: Expired".
   */
  @Override
  protected void toStringContent(StringBuilder b) {
    b.append(", state: ").append(state);
  }
}
