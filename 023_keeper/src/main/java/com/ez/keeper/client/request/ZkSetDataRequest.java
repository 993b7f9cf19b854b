/*
 * Writes a byte array to a ZooKeeper node path, either directly through doExecute or as one Op
 * enrolled in a multi-op transaction whose OpResult getResult then converts. Both paths send the
 * same path, data and version, and both yield a ZkResult with no payload and the node's new Stat.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.ZkEventType;

import java.util.Collections;
import java.util.List;

import org.apache.zookeeper.Op;
import org.apache.zookeeper.OpResult;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

/**
 * Represents a setData request to a Zk node.
 * 
 *
 */
public class ZkSetDataRequest extends ZkBaseRequest implements ZkTransactionalRequest{

    public final static String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Sample Software Ltd.\n"
            + "5737-B16\n"
            + "© Copyright Sample Software Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";
    /**
     * Expected node version; null is sent as -1, which ZooKeeper accepts whatever the node's
     * current version is.
     */
    Integer version;
    public ZkSetDataRequest(String path, byte[] data, Integer version) {
        super(path, ZkEventType.RequestFinished,  data);
        this.version = version;
    }
    public ZkSetDataRequest(String path, byte[] data) {
        this(path,data,null);
    }
    
    
    @Override
    public ZkResult doExecute(ZooKeeper zk, Watcher w) throws Exception{
        
        // The stored argument must be a byte array, or this cast throws ClassCastException.
        byte[] d = (byte[])argument;
        Stat stat = zk.setData(path, d,version != null?  version: -1 );
        return new ZkResult(null,stat);
    }
    @Override
    public List<Op> enroll(ZooKeeper zk) {
        byte[] d = (byte[])argument;
        return Collections.singletonList(Op.setData(path, d,version != null?  version: -1));
    }
    @Override
    public ZkResult getResult(List<OpResult> r) {
        // Reads only the first entry, matching the single Op that enroll returns.
        OpResult.SetDataResult sdr = (OpResult.SetDataResult)r.get(0);
        return new ZkResult(null, sdr.getStat());
    }

}
