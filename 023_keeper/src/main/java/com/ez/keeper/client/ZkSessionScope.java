package com.ez.keeper.client;

/**
 * Where the factory keeps the shared session.
 */
public interface ZkSessionScope 
{
  /**
   * Runs while the scope's guard is held; guard is that monitor.
   */
  public interface Action {
    void doIt(ZkSessionScope scope, Object guard);
  }

  public ZkSession getSession();
  public void putSession(ZkSession session);
  public void removeSession(ZkSession session);
  public void clear();
  public void withLock(Action what);
}
