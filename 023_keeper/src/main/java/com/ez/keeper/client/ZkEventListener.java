package com.ez.keeper.client;

/**
 * The component that takes advantage of event mechanism.
 *
 */
public interface ZkEventListener 
{
  /**
   * Called with each ezKeeper event. ZkEventListenerAdapter routes the event to a callback by its
   * type.
   */
  public void notifyEvent(ZkEvent e);
}
