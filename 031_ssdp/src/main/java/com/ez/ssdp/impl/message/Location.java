/*
 * Immutable value for a discovered location: a protocol, a host and an optional port. Its text
 * form is built once in the constructor and returned by toString().
 */
package com.ez.ssdp.impl.message;

/**
 * Location discovered during service discovery
 */
public class Location {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Ltd.\n" +
                    "5737-B16\n" + "© Copyright Northwind Ltd. 2003, 2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

    private final String protocol;

    private final String host;

    /**
     * May be null; the constructor rejects only a null protocol or a null host.
     */
    private final Integer port;

    /**
     * Precomputed once, since all fields are final. For example, protocol "http", host "h" and a
     * null port give "[protocol: http, host: h, port: null]".
     */
    private final String toString;

    public Location(String protocol, String host, Integer port) {
        if (protocol == null) {
            throw new IllegalArgumentException("protocol");
        }
        if (host == null) {
            throw new IllegalArgumentException("host");
        }
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        StringBuilder b = new StringBuilder("[");
        b.append("protocol: ");
        b.append(this.protocol);
        b.append(", host: ");
        b.append(this.host);
        b.append(", port: ");
        b.append(this.port);
        b.append("]");
        this.toString = b.toString();
    }

    /**
     * Get protocol
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Get host
     */
    public String getHost() {
        return host;
    }

    /**
     * Get port
     */
    public Integer getPort() {
        return port;
    }

    @Override
    public String toString() {
        return toString;
    }

}
