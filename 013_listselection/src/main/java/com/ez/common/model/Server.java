package com.ez.common.model;

/**
 * A server of the product: host, port and whether it is the default one.
 */
public class Server {

	private String host;

	private Integer port;

	private boolean isDefault;

	public Server(String host, Integer port) {
		this.host = host;
		this.port = port;
	}

	public Server(String host, int port, boolean isDefault) {
		this(host, Integer.valueOf(port));
		this.isDefault = isDefault;
	}

	public String getHost() {
		return host;
	}

	public Integer getPort() {
		return port;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
