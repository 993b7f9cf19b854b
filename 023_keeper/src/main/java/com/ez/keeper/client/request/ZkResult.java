/*
 * Holds the outcome of one ZooKeeper request: an optional payload, the node Stat and any
 * Throwable, which the getters return unchanged. toString renders all three for logging,
 * formatting Stat payloads through Strings and naming only the class of the Throwable.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.Strings;

import org.apache.zookeeper.data.Stat;

/**
 * Result of any zk request.
 * 
 *
 */
public class ZkResult {

    public final static String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Sample Software Ltd.\n"
            + "5737-B16\n"
            + "© Copyright Sample Software Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";
    
    
    /**
     * Payload of the request; ZkSetDataRequest leaves it null and reports only the Stat.
     */
    Object data;
    Stat stat;
    Throwable t;
    
    
    /**
     * Leaves t null, so getThrowable reports no failure.
     */
    public ZkResult(Object data, Stat stat) {
        this.stat = stat;
        this.data = data;
    }
    public ZkResult(Object data, Stat stat, Throwable t) {
        this.stat = stat;
        this.data = data;
        this.t = t;
    }
    
    public Object getData() {
        return data;
    }
    
    public Stat getStat() {
        return stat;
    }
    
    public Throwable getThrowable() {
        return t;
    }
    
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("[");
        b.append("result: ");
        b.append(filter(data));
        b.append(", stat: ");
        b.append(Strings.toString(stat));
        b.append(", t: ");
        // Only the class name is printed, without message or stack trace; an IOException shows as
        // t: java.io.IOException.
        b.append(t == null ? "null" : t.getClass().getCanonicalName());
        b.append("]");
        return b.toString();
        
    }
    
    /**
     * Returns null for a null payload, which StringBuilder.append writes as the text null.
     */
    private final String filter(Object r) {
        String str = null;
        if(r != null) {
            if(r instanceof Stat) {
                 str =Strings.toString((Stat)r);
            } else {
                  str = r.toString();
            }
        
        } 
        return str;
    }
}
