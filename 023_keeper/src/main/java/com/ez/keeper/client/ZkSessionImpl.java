package com.ez.keeper.client;

import com.ez.keeper.client.session.RequestExecutor;
import com.ez.keeper.client.state.SessionState;

/**
 * The session's side seen by the factory and the state monitors. It is an interface so that the
 * factory can hand out a logging proxy of it.
 */
public interface ZkSessionImpl 
extends ZkSession 
{
  public void setRequestExecutor(RequestExecutor executor);
  public void initialize();
  public void uninitialize();
  public boolean isExpired();
  public int increaseReference();
  public int decreaseReference();
  public long getSessionId();
  public SessionState registerListenerAndGetState(ZkEventListener l);
  public void removeListener(ZkEventListener l);
}
