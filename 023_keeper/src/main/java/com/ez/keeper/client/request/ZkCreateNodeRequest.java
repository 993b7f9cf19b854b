/*
 * Creates one ZooKeeper node with open ACLs. It does this either directly through doExecute, or as
 * a single create Op for a multi transaction via enroll, with getResult reading that transaction's
 * outcome. The create mode is picked from the ephemeral and sequential flags at construction.
 * String data is turned into bytes, and null data is sent as an empty array. Both routes report
 * the path ZooKeeper actually created, which in sequential modes carries the counter the server
 * appends.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.ZkEventType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.Op;
import org.apache.zookeeper.OpResult;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;

public class ZkCreateNodeRequest
    extends ZkBaseRequest
    implements ZkTransactionalRequest
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Works\n5737-B16\n"
        + "\u00a9 Copyright Sample Works 2003, 2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Sample Works.\n\n";

    /**
     * Indexed by a two-bit code: bit 0 set means ephemeral and bit 1 set means sequential.
     */
    protected static Map<Integer, CreateMode> modes =
        new HashMap<Integer, CreateMode>()
    {
        {
            put(0, CreateMode.PERSISTENT);
            put(1, CreateMode.EPHEMERAL);
            put(2, CreateMode.PERSISTENT_SEQUENTIAL);
            put(3, CreateMode.EPHEMERAL_SEQUENTIAL);
        }
    };

    protected CreateMode mode;

    public ZkCreateNodeRequest(String path, String data)
    {
        this(path, data, false, false);
    }

    public ZkCreateNodeRequest(String path, String data, boolean ephemeral,
                               boolean sequential)
    {
        // getBytes encodes with the platform default charset.
        super(path, ZkEventType.RequestFinished, data != null ? data.getBytes() :
                                                 null);

        // For example, ephemeral false and sequential true give 0 | 2 = 2, which maps to
        // PERSISTENT_SEQUENTIAL. Both true give 1 | 2 = 3, which maps to EPHEMERAL_SEQUENTIAL.
        mode = modes.get((ephemeral ? 1 : 0) | (sequential ? 2 : 0));
    }

    public ZkCreateNodeRequest(String path, byte[] data)
    {
        this(path, data, false, false);
    }

    public ZkCreateNodeRequest(String path, byte[] data, boolean ephemeral,
                               boolean sequential)
    {
        super(path, ZkEventType.RequestFinished, data);

        mode = modes.get((ephemeral ? 1 : 0) | (sequential ? 2 : 0));
    }

    @Override
    protected ZkResult doExecute(ZooKeeper zk, Watcher w)
        throws Exception
    {
        byte[] data = (byte[])argument;

        L.debug(fmsg("Creating node: " + this.path));

        String path = zk.create(this.path, data != null ? data : new byte[0],
            ZooDefs.Ids.OPEN_ACL_UNSAFE, mode);

        L.debug(fmsg("Created node: " + path));

        // Returns the path from create rather than this.path, so sequential names come back
        // complete.
        return new ZkResult(path, null);
    }

    @Override
    public List<Op> enroll(ZooKeeper zk)
        throws Exception
    {
        byte[] data = (byte[])argument;

        L.debug(fmsg("Enroll: creating node: " + path));

        return Collections.singletonList(Op.create(path, data != null ? data : new byte[0],
                ZooDefs.Ids.OPEN_ACL_UNSAFE, mode));
    }

    @Override
    public ZkResult getResult(List<OpResult> r)
    {
        // Exactly one result is expected, matching the single Op that enroll returns.
        if ((r.size() == 0) || (r.size() > 1))
        {
            throw new IllegalArgumentException("Unexpected result list size: " +
                r.size());
        }

        // With one element this is index 0. Any other result type, such as an error result, throws
        // below.
        final OpResult opr = r.get(r.size() - 1);

        if (opr instanceof OpResult.CreateResult)
        {
            final OpResult.CreateResult opcr = (OpResult.CreateResult)opr;

            return new ZkResult(opcr.getPath(), null);
        }

        throw new IllegalArgumentException("Unexpected result type: " +
            opr.getClass());
    }
}
