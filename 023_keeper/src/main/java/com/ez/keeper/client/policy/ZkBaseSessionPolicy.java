/*
 * Holds a session policy with both reconnect options off and the network retry count set to the
 * interface default.
 */
package com.ez.keeper.client.policy;

public class ZkBaseSessionPolicy
    implements ZkSessionPolicy
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Works\n5737-B16\n"
        + "\u00a9 Copyright Sample Works 2003, 2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Sample Works.\n\n";

    /**
     * These fields are package-private and non-final, so code in this package can change them
     * after construction. The getters report the current values.
     */
    boolean reconnectOnNetworkError = false;
    boolean reconnectOnSessionExpired = false;
    int networkRetryCount = NETWORK_RETRY_COUNT;

    @Override
    public boolean reconnectOnNetworkError()
    {
        return reconnectOnNetworkError;
    }

    @Override
    public boolean reconnectOnSessionExpired()
    {
        return reconnectOnSessionExpired;
    }

    @Override
    public int networkRetryCount()
    {
        return networkRetryCount;
    }
}
