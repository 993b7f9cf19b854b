/*
 * Callback contract for delivering received datagrams and receive errors.
 */
package com.ez.ssdp.impl;

import java.net.SocketAddress;

public interface SocketListener {

    void onDataRead(byte[] buffer, int offset, int count, SocketAddress remote);

    void onException(Exception ex);
}
