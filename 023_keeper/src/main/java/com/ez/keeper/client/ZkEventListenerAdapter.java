/*
 * Base listener that turns one notifyEvent call into a typed callback: the event's ZkEventType
 * dispatches back to the matching notify method here. Each typed method defaults to dontCare,
 * which does nothing, so subclasses override only the events they handle.
 */
package com.ez.keeper.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ZkEventListenerAdapter
implements ZkEventListener 
{
  /**
   * Named after the runtime subclass, so trace lines show the concrete listener.
   */
  private final Logger L = LoggerFactory.getLogger(getClass());
  
  @Override
  public void notifyEvent(ZkEvent e) {
    L.trace("Event received: " + e.toString());
    e.getType().dispatch(e, this);
  }
  
  public void notifySessionEvent(ZkSessionEvent e) {
    dontCare(e);
  }
  
  public void notifyNodeCreated(ZkNodeEvent e) {
    dontCare(e);
  }
  
  public void notifyNodeDeleted(ZkNodeEvent e) {
    dontCare(e);
  }
  
  public void notifyNodeDataChanged(ZkNodeEvent e) {
    dontCare(e);
  }
  
  public void notifyNodeChildrenChanged(ZkNodeEvent e) {
    dontCare(e);
  }
  
  public void notifyNodeDataAvailable(ZkNodeEvent e) {
    dontCare(e);
  }
  
  public void notifyChildrenAvailable(ZkNodeEvent e) {
    dontCare(e);
  }
  
  public void notifyNodeStatAvailable(ZkNodeEvent e) {
    dontCare(e);
  }
  
  public void notifyRequestFinished(ZkRequestEvent e) {
    dontCare(e);
  }
  
  protected void dontCare(ZkEvent e) {
  }
}
