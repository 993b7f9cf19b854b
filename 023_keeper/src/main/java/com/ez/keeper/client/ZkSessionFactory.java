/*
 * Contract for handing out ZooKeeper sessions, taking them back through release, and keeping event
 * listeners that callers read as a copy.
 */
package com.ez.keeper.client;

public interface ZkSessionFactory 
{
  public void initialize();
  public void uninitialize();
  public ZkSession getSession();
  public void release(ZkSession s);
  public void registerListener(ZkEventListener eventListener);
  public void removeListener(ZkEventListener eventListener);
  public ZkEventListener[] getEventListenersCopy();
}
