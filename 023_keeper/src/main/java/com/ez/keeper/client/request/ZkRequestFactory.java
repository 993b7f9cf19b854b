package com.ez.keeper.client.request;

/**
 * This interface should be implemented by return a new request
 * every time <code>create</code> is called.
 * 
 * Requests instances must be new instances, not reusable.
 * 
 *
 */
public interface ZkRequestFactory {

    /**
     * Creates a new request instance.
     * 
     * @return a new request
     */
    ZkRequest create( );

}
