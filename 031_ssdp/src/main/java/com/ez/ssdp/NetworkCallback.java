/*
 * Network transport contract: register a message callback, send text to one address, or broadcast
 * it.
 */
package com.ez.ssdp;

import java.net.InetSocketAddress;

public interface NetworkCallback {
  void setMessageCallback(MessageCallback cbk);
  void send(String message, InetSocketAddress receiver);
  void broadcast(String message);
}
