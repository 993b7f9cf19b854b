/*
 * Reads a node's data together with its Stat and reports NodeDataAvailable on finish. It works
 * either blocking through doExecute or asynchronously through execute. A non-null watcher is
 * registered on the node, and null sets no watch. The async form turns a non-OK return code into a
 * ZkException carried inside the ZkResult passed to the callback.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.ZkEventType;
import com.ez.keeper.client.ZkException;

import org.apache.zookeeper.AsyncCallback;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

public class ZkGetDataRequest
    extends ZkBaseRequest
    implements ZkAsyncRequest
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Works\n5737-B16\n"
        + "\u00a9 Copyright Sample Works 2003, 2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Sample Works.\n\n";

    public ZkGetDataRequest(String path)
    {
        super(path, ZkEventType.NodeDataAvailable, null);
    }

    @Override
    public void execute(ZooKeeper zk, Watcher w,
                        final ZkAsyncRequest.ZkAsyncCallback cb, final Object ctx)
        throws Exception
    {
        AsyncCallback.DataCallback zcb =
            new AsyncCallback.DataCallback()
        {
            @Override
            public void processResult(int rc, String path, Object ctx,
                                      byte[] data, Stat stat)
            {
                // Runs on ZooKeeper's callback thread, so a failure is reported through the result
                // instead of being thrown. The second argument to ZkException.create is 0L.
                cb.done(new ZkResult(data, stat,
                        rc == KeeperException.Code.OK.intValue() ?
                        null : ZkException.create(KeeperException.create(KeeperException.Code.get(
                        rc)), 0L)), ctx);
            }
        };

        if (w == null)
        {
            // Passing false sets no watch at all, not even the session's default watcher.
            zk.getData(path, false, zcb, ctx);
        }
        else
        {
            zk.getData(path, w, zcb, ctx);
        }
    }

    @Override
    public ZkResult doExecute(ZooKeeper zk, Watcher w)
        throws Exception
    {
        // getData fills this in as an out parameter alongside the returned bytes.
        Stat stat = new Stat();
        byte[] r;

        if (w == null)
        {
            r = zk.getData(path, false, stat);
        }
        else
        {
            r = zk.getData(path, w, stat);
        }

        return new ZkResult(r, stat);
    }
}
