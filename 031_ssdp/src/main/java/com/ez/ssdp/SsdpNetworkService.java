/*
 * Carries SSDP text over UDP multicast as a NetworkCallback. The constructor only reads settings
 * from a Configuration. start opens a MulticastSocket on the configured port, joins the group and,
 * when search is enabled, hands the socket to a DatagramSocketMonitor. Each datagram the monitor
 * reads is decoded to a string and passed to the registered MessageCallback, unless it comes from
 * the socket's own local address. broadcast sends through the shared multicast socket to the group
 * address, send uses a new short-lived socket per message, and stop shuts the monitor down and
 * then closes the socket.
 */
package com.ez.ssdp;

import com.ez.ssdp.impl.DatagramSocketMonitor;
import com.ez.ssdp.impl.SocketListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class SsdpNetworkService implements NetworkCallback {
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n" +
    "\u00A9 Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  private Logger           L           = Logger.getLogger(getClass());
  /**
   * Read buffer size handed to the socket monitor for incoming datagrams.
   */
  public final int         UDP_BUFFER_SIZE = 4096;

  private final String     serverHost;
  private final String     group;
  private final int        port;
  private DatagramSocketMonitor socketMon;
  private MulticastSocket  socket;
  private MessageCallback  msgCbk;
  private InetSocketAddress groupAddr;
  private boolean          enableSearch;
  private boolean          disableLoopback;

  public SsdpNetworkService(Configuration config) {
    if (config == null) throw new IllegalArgumentException("config");
    serverHost          = config.getString ("ssdp.server.host", "localhost");
    group               = config.getString ("ssdp.group", "239.255.255.250");
    port                = config.getInt    ("ssdp.port", SsdpService.SSDP_PORT_DEFAULT);
    enableSearch        = config.getBoolean("ssdp.enable_search", true);
    disableLoopback     = config.getBoolean("ssdp.server.disable_loopback", true);
    groupAddr           = new InetSocketAddress(group, port);
  }

  @Override
  public void setMessageCallback(MessageCallback msgCbk) {
    this.msgCbk = msgCbk;
  }

  @Override
  public void send(String message, InetSocketAddress addr) {
    onSendMessage(message, addr);
  }

  @Override
  public void broadcast(String message) {
    onSendBroadcastMessage(message);
  }

  /**
   * Must run before broadcast, which writes to the socket created here. Steps run in order: bind
   * to the port, set loopback, join the group, pick the interface, then start reading. Any
   * IOException is rethrown unchecked.
   */
  public synchronized void start() {
    try {
      L.info("Listen on port: " + port);
      socket   = new MulticastSocket(port);
      if (disableLoopback) {
        L.info("Set loopback mode hint to true");
        socket.setLoopbackMode(true); // Disable sending to local host
      }

      InetAddress gaddr = Inet4Address.getByName(group);
      L.info("Joining group " + gaddr);
      socket.joinGroup(gaddr);

      // Resolves serverHost to choose the outgoing multicast interface. If no interface matches,
      // start only logs a warning and keeps the socket's default.
      NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(serverHost));
      if (ni == null) {
        L.warn("Can't find network interface for: " + serverHost);
      } else {
        L.info("... interface " + ni.getDisplayName());
        socket.setNetworkInterface(ni);
      }

      // With search off, no monitor is created, so nothing is received, but the socket stays
      // joined and broadcasts still work.
      if (!enableSearch) {
        L.info("Search not enabled, network monitor will not be started.");
      } else {
        socketMon = new DatagramSocketMonitor(
          socket,
          UDP_BUFFER_SIZE,
          new SocketListener() {
            @Override
            public void onException(Exception ex) {
              L.error("Connection broken.", ex);
            }
            @Override
            public void onDataRead(byte[] data, int start, int end, SocketAddress sender) {
              // The length is end minus start, so start 0 and end 120 decodes 120 bytes with the
              // platform default charset.
              onMessageReceived(new String(data, start, end - start), (InetSocketAddress) sender);
            }
          }
        );
        socketMon.start();
      }
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Each step logs its own failure instead of throwing, so the socket is still closed when
   * stopping the monitor fails.
   */
  public synchronized void stop() {
    if (socketMon != null) {
      try {
        socketMon.stop();
      } catch (Exception ex) {
        L.error("Unexpceted error.", ex);
      }
    }

    try {
      socket.close();
    } catch (Exception ex) {
      L.error("Unexpceted error.", ex);
    }
  }

  private void onSendBroadcastMessage(String message) {
    byte[] b = message.getBytes();
    DatagramPacket p;
    try {
      // A failure while building the packet is rethrown, while a failed send is only logged.
      p = new DatagramPacket(b, b.length, groupAddr);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    try {
      socket.send(p);
      if (L.isTraceEnabled()) {
        L.trace("Message sent: " + message);
      }
    } catch (IOException e) {
      L.error("Can't send.", e);
    }
  }

  /**
   * Does not depend on start: each call opens a fresh DatagramSocket and closes it in finally, so
   * the reply leaves from a temporary port rather than the multicast port.
   */
  private void onSendMessage(String message, InetSocketAddress receiver) {
    byte[] b = message.getBytes();
    DatagramPacket p;
    try {
      p = new DatagramPacket(b, b.length, receiver);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    try {
      DatagramSocket s = new DatagramSocket();
      try {
        s.send(p);
      } finally {
        s.close();
      }
      if (L.isTraceEnabled()) {
        L.trace("Message sent: " + message);
      }
    } catch (IOException e) {
      L.error("Can't send.", e);
    }
  }

  /**
   * Synchronized, so messages reach the callback one at a time and never overlap with start or
   * stop.
   */
  private synchronized void onMessageReceived(
    final String            message,
    final InetSocketAddress senderAddress
  ) {

    if (L.isTraceEnabled()) {
      L.trace("Message from " + senderAddress + " received: " + message);
    }

    // Check if sender is local - check port/address
    if (senderAddress.equals(socket.getLocalSocketAddress())) {
      // Filter out own messages
      if (L.isTraceEnabled()) {
        L.trace("Ignore own broadcasted messages: " + senderAddress);
      }
    } else {
      // An exception thrown by the callback is logged here and does not reach the monitor's read
      // loop. When no callback is set, the message is dropped with an error log.
      if (msgCbk != null) {
        try {
          msgCbk.receive(message, senderAddress);
        } catch (Exception ex) {
          L.error("Unexpected error.", ex);
        }
      } else {
        L.error("Sink not set.");
      }
    }
  }
}
