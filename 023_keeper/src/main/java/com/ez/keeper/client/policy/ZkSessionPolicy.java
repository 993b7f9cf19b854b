/*
 * Declares the session policy queries: two reconnect flags and a network retry count, with a
 * default count of one.
 */
package com.ez.keeper.client.policy;

public interface ZkSessionPolicy
{
    public static final int NETWORK_RETRY_COUNT = 1;
    
    boolean reconnectOnNetworkError();
    boolean reconnectOnSessionExpired();
    int networkRetryCount();
}
