/*
 * Deletes one node, either directly or as a single delete Op enrolled in a multi transaction. The
 * outcome is an empty ZkResult either way.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.ZkEventType;

import java.util.Collections;
import java.util.List;

import org.apache.zookeeper.Op;
import org.apache.zookeeper.OpResult;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

public class ZkDeleteNodeRequest
    extends ZkBaseRequest
    implements ZkTransactionalRequest
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Works\n5737-B16\n"
        + "\u00a9 Copyright Sample Works 2003, 2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Sample Works.\n\n";

    /**
     * Null means no version check. It is sent as -1, which ZooKeeper treats as matching any
     * version.
     */
    protected Integer version;

    public ZkDeleteNodeRequest(String path)
    {
        this(path, null);
    }

    public ZkDeleteNodeRequest(String path, Integer version)
    {
        super(path, ZkEventType.RequestFinished, null);

        this.version = version;
    }

    @Override
    protected ZkResult doExecute(ZooKeeper zk, Watcher w)
        throws Exception
    {
        zk.delete(path, version != null ? version.intValue() : -1);

        return new ZkResult(null, null);
    }

    @Override
    public List<Op> enroll(ZooKeeper zk)
    {
        L.debug(fmsg("Enroll: delete node: " + path));

        return Collections.singletonList(Op.delete(path,
                version != null ? version.intValue() : -1));        
    }

    @Override
    public ZkResult getResult(List<OpResult> r)
    {
        // The result list is not inspected; an empty ZkResult is returned whatever the list holds.
        return new ZkResult(null, null);
    }
}
