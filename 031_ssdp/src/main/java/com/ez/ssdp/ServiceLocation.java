/*
 * Immutable protocol, host and port triple whose equality ignores the case of protocol and host.
 * The URL, display string and hash are all computed once in the constructor, so the getters and
 * overrides only return stored values.
 */
package com.ez.ssdp;

import java.util.Arrays;

public class ServiceLocation {
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n" +
    "\u00A9 Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  private final String  protocol;
  private final String  host;
  private final Integer port;
  private final String  toString;
  private final String  toUrl;
  private final int     hashCode;

  /**
   * Rejects null for each part, so later unboxing of port and the case-insensitive comparisons
   * cannot meet null.
   */
  public ServiceLocation(String protocol, String host, Integer port) {
    if (protocol == null) throw new IllegalArgumentException("protocol");
    if (host     == null) throw new IllegalArgumentException("host");
    if (port     == null) throw new IllegalArgumentException("port");

    this.protocol = protocol;
    this.host     = host;
    this.port     = port;

    StringBuilder urlBuilder = new StringBuilder();
    urlBuilder.append(this.protocol).append("://").append(this.host);
    if (this.port != null) {
      urlBuilder.append(":").append(this.port);
    }
    toUrl    = urlBuilder.toString();
    toString = "[protocol: " + this.protocol + ", host: " + this.host + ", port: " + this.port + "]";
    // Hashes lower-cased protocol and host so that it agrees with equalsIgnoreCase in equals;
    // ("HTTP", "Host", 80) and ("http", "host", 80) are equal and hash the same.
    hashCode = Arrays.hashCode(new Object[] { this.protocol.toLowerCase(), this.host.toLowerCase(), this.port });
  }

  public String getProtocol() {
    return protocol;
  }
  public String getHost() {
    return host;
  }
  /**
   * Unboxes the stored Integer, which the constructor guarantees is not null.
   */
  public int getPort() {
    return port;
  }

  @Override
  public int hashCode() {
    return hashCode;
  }

  @Override
  public boolean equals(Object o) {
    // Also returns false for null, since instanceof is false for null.
    if (!(o instanceof ServiceLocation)) return false;
    ServiceLocation l = (ServiceLocation) o;
    return (
      protocol.equalsIgnoreCase(l.protocol) &&
      host.equalsIgnoreCase(l.host) &&
      port.equals(l.port)
    );
  }

  @Override
  public String toString() {
    return toString;
  }
  public String toUrl() {
    return toUrl;
  }
}
