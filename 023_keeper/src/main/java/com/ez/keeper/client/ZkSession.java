package com.ez.keeper.client;

import com.ez.keeper.client.request.ZkRequest;

/**
 * A shared ZooKeeper session handed out by a ZkSessionFactory. Requests run on the session's
 * RequestExecutor; the outcome reaches the event listeners as the request's finish event.
 */
public interface ZkSession 
{
  public void submit(ZkRequest request);
}
