/*
 * Declares a blocking request run against a ZooKeeper handle with an optional watcher, plus the
 * event type signalled when it finishes.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.ZkEventType;

import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

public interface ZkRequest
{
    ZkResult execute(ZooKeeper zk, Watcher w)
        throws Exception;

    ZkEventType getFinishEventType();
}
