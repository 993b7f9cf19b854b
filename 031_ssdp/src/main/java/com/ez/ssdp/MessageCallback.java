/*
 * Callback that receives one text message together with the socket address it came from.
 */
package com.ez.ssdp;

import java.net.InetSocketAddress;

public interface MessageCallback {
  void receive(String message, InetSocketAddress sender);
}
