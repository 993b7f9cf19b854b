/*
 * Checks whether a node exists, either blocking or asynchronously, and can leave a watch on it. A
 * watch set by exists also fires when a missing node is later created. The Stat serves as both the
 * value and the stat of the ZkResult. A missing node is reported as a null Stat, not as an error.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.ZkEventType;
import com.ez.keeper.client.ZkException;

import org.apache.zookeeper.AsyncCallback;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

public class ZkNodeExistsRequest
    extends ZkBaseRequest
    implements ZkAsyncRequest
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Works\n5737-B16\n"
        + "\u00a9 Copyright Sample Works 2003, 2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Sample Works.\n\n";

    public ZkNodeExistsRequest(String path)
    {
        super(path, ZkEventType.NodeStatAvailable, null);
    }

    @Override
    public void execute(ZooKeeper zk, Watcher w,
                        final ZkAsyncRequest.ZkAsyncCallback cb, final Object ctx)
        throws Exception
    {
        AsyncCallback.StatCallback zcb =
            new AsyncCallback.StatCallback()
        {
            @Override
            public void processResult(int rc, String path, Object ctx,
                                      Stat stat)
            {
                // NONODE counts as success here, so only other codes become a ZkException.
                final KeeperException.Code rcCode = KeeperException.Code.get(rc);

                cb.done(new ZkResult(stat, stat,
                        rcCode == KeeperException.Code.OK || rcCode == KeeperException.Code.NONODE ?
                        null : ZkException.create(KeeperException.create(rcCode),
                                                  0L)),
                    ctx);
            }
        };

        if (w == null)
        {
            // Passing false sets no watch, not even the session's default watcher.
            zk.exists(path, false, zcb, ctx);
        }
        else
        {
            zk.exists(path, w, zcb, ctx);
        }
    }

    @Override
    public ZkResult doExecute(ZooKeeper zk, Watcher w)
        throws Exception
    {
        Stat r;

        if (w == null)
        {
            // exists returns null instead of throwing when the node is missing.
            r = zk.exists(path, false);
        }
        else
        {
            r = zk.exists(path, w);
        }

        // Value and stat are the same object, so callers can test the value for null to learn
        // whether the node exists.
        return new ZkResult(r, r);
    }
}
