package com.ez.keeper.client.request;

import java.util.List;

import org.apache.zookeeper.Op;
import org.apache.zookeeper.OpResult;
import org.apache.zookeeper.ZooKeeper;

/**
 * Represents a request that can be added to a multi-op transaction.
 * 
 *
 */
public interface ZkTransactionalRequest {
   /**
    * Returns the Ops this request adds to a transaction; getResult later turns their OpResults
    * back into a ZkResult.
    */
   List<Op> enroll(ZooKeeper zk) throws Exception ;
   ZkResult getResult(List<OpResult> result);

}
