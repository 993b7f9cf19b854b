/*
 * Creates a node together with any missing ancestors in a single ZooKeeper multi transaction. The
 * private enroll walks the segments from ZkPath.split and checks each growing prefix with exists.
 * It queues a create op for each missing prefix, and a setData op when the final node already
 * exists. doExecute submits those ops with multi, and getLastResult turns the final op's result
 * into a ZkResult. The public enroll exposes the same ops, so callers can merge them into a larger
 * transaction and read the outcome through getResult.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.ZkPath;

import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.Op;
import org.apache.zookeeper.OpResult;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;

public class ZkCreatePathRequest
    extends ZkCreateNodeRequest
    implements ZkTransactionalRequest
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Works\n5737-B16\n"
        + "\u00a9 Copyright Sample Works 2003, 2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Sample Works.\n\n";

    public ZkCreatePathRequest(String path, String data)
    {
        this(path, data, false, false);
    }

    public ZkCreatePathRequest(String path, String data, boolean ephemeral,
                               boolean sequential)
    {
        super(path, data, ephemeral, sequential);
    }

    public ZkCreatePathRequest(String path, byte[] data, boolean ephemeral,
                               boolean sequential)
    {
        super(path, data, ephemeral, sequential);
    }

    public ZkCreatePathRequest(String path, byte[] data)
    {
        this(path, data, false, false);
    }

    @Override
    protected ZkResult doExecute(ZooKeeper zk, Watcher w)
        throws Exception
    {
        if (!ZkPath.validate(path))
        {
            throw new IllegalArgumentException("Path is not absolute: " + path);
        }

        if (!ZkPath.isAbsolute(path))
        {
            throw new IllegalArgumentException("Path is not absolute: " + path);
        }

        byte[] data = (byte[])argument;

        // Existence is checked here, before multi runs, so the op list reflects the tree at this
        // moment. multi then applies every op or none of them.
        List<Op> opList = enroll(zk, w);

        return getLastResult(zk.multi(opList));
    }

    @Override
    public List<Op> enroll(ZooKeeper zk)
        throws Exception
    {
        return enroll(zk, null);
    }

    @Override
    public ZkResult getResult(List<OpResult> r)
    {
        // Unlike getLastResult, this rejects an empty list instead of turning it into null.
        if (r.size() == 0)
        {
            throw new IllegalArgumentException("Unexpected result list size: " +
                r.size());
        }

        return getLastResult(r);
    }

    private List<Op> enroll(ZooKeeper zk, Watcher w)
        throws Exception
    {
        byte[] data = (byte[])argument;
        List<Op> ops = new ArrayList<>();

        if (!ZkPath.validate(path))
        {
            throw new IllegalArgumentException("Path is not absolute: " + path);
        }

        if (!ZkPath.isAbsolute(path))
        {
            throw new IllegalArgumentException("Path is not absolute: " + path);
        }

        L.debug(fmsg("Enroll: creating path: " + path));

        String[] segs = ZkPath.split(path);

        // A single segment is logged as the root path and queues no ops.
        if (segs.length == 1)
        {
            L.warn(fmsg("Nothing to do for root path."));
        }
        else
        {
            // currPath starts from the first segment and grows by one segment per step through
            // ZkPath.join.
            String currPath = segs[0];

            // i and j advance together, so last is true only on the final segment. With four
            // segments, the steps i = 1, 2, 3 visit three growing prefixes, and only i = 3 is
            // last.
            for (int i = 1, j = 1; i < segs.length; i++)
            {
                boolean exists = false;

                currPath = ZkPath.join(currPath, segs[i]);

                exists = zk.exists(currPath, null) != null;

                boolean last = j == segs.length - 1;

                /*
                 * Existing nodes are not recreated, but an existing last node
                 * gets its data set to the value
                 */
                if (!exists)
                {
                    L.debug(fmsg("Enroll: create path: " + currPath));

                    // Missing intermediate nodes are always PERSISTENT with empty data. Only the
                    // final node takes the requested mode and data.
                    ops.add(Op.create(currPath,
                            last && data != null ? data : new byte[0],
                            ZooDefs.Ids.OPEN_ACL_UNSAFE,
                            last ? mode : CreateMode.PERSISTENT));
                }
                else if (last)
                {
                    L.trace(fmsg("Path exists, setting data: " + currPath));

                    // Version -1 matches any current version, so the existing data is overwritten
                    // without a version check.
                    ops.add(Op.setData(currPath, data == null ?
                            new byte[0] : data, -1));
                }
                else
                {
                    L.trace(fmsg("Skip existing path: " + currPath));
                }

                j++;
            }
        }

        return ops;
    }

    /**
     * The final op decides the result. A CreateResult gives the created path, including any
     * sequential suffix. A SetDataResult gives this request's path, and an empty list gives null.
     */
    private ZkResult getLastResult(List<OpResult> r)
    {
        if (r.size() > 0)
        {
            final OpResult opr = r.get(r.size() - 1);

            if (opr instanceof OpResult.CreateResult)
            {
                final OpResult.CreateResult opcr = (OpResult.CreateResult)opr;

                return new ZkResult(opcr.getPath(), null);
            }
            else if (opr instanceof OpResult.SetDataResult)
            {
                return new ZkResult(path, null);
            }

            throw new IllegalArgumentException("Unexpected result type: " +
                opr.getClass());
        }

        return null;
    }
}
