/*
 * Declares a request that starts a ZooKeeper operation without blocking. It reports its ZkResult,
 * together with the caller's ctx, through ZkAsyncCallback.done.
 */
package com.ez.keeper.client.request;

import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

public interface ZkAsyncRequest
{
    void execute(ZooKeeper zk, Watcher w, ZkAsyncCallback cb, Object ctx)
        throws Exception;
    
    interface ZkAsyncCallback
    {
        void done(ZkResult result, Object ctx);
    }
}
