package com.ez.keeper.client;

import com.ez.keeper.client.request.ZkRequest;
import com.ez.keeper.client.request.ZkResult;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;

public class ZkEvents
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * ZooKeeper delivers connection-state notifications with a null path, while node events carry a
   * path.
   */
  public static boolean isConnectionEvent(WatchedEvent e) {
    return e.getPath() == null;
  }
  
  public static boolean isNodeDeletedEvent(WatchedEvent e) {
    return e.getType().equals(Watcher.Event.EventType.NodeDeleted);
  }
  
  public static ZkRequestEvent createRequestEvent(ZkRequest request, ZkResult r) {
	return new ZkRequestEvent(request, r);
  }
  
  public static ZkRequestEvent createRequestEvent(ZkRequest request, Exception ex) {
	return new ZkRequestEvent(request, ex);
  }

  /**
   * Creates and parses a watched event in order to produce a new ezkeeper
   * event.
   * The given watched event can either be directly related to a zookeeper event
   * or be produced by ezkeeper itself with the underlying zookeeper watched
   * event.
   * The events are mapped in a 1x1 way, not considering in this method the
   * sync events created by asynchronous calls. 
   * @param e A zookeeper watched event.
   * @return A ezkeeper event.
   */
  public static ZkEvent createFromWatchedEvent(WatchedEvent e) {
    ZkEvent newEvent;
    
    // Connection events keep the keeper state. Node events need a registered watcher type, so a
    // pathed event of type None throws IllegalArgumentException.
    if( isConnectionEvent(e) ) {
      newEvent = new ZkSessionEvent(ZkEventType.ConnectionStateChanged, e.getState());
    }
    else {
      ZkEventType newType = ZkEventType.fromEventType(e.getType());
      if( newType == null ) {
        throw new IllegalArgumentException("Can't map type " + e.getType());
      }
      // Only the type and path come from the watch notification; the last two arguments are passed
      // as null.
      newEvent = new ZkNodeEvent(newType, e.getPath(), null, null);
    }
    return newEvent;
  }
}
