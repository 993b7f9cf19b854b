package com.ez.ezsource.connection.manager;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceConnectionFactory;
import com.ez.ezsource.connection.zkbridge.ZkBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts and stops the client side of the server connection and hands out each thread's current
 * connection.
 */
public final class EZSourceConnectionManager {

	/** Host of the server's ZooKeeper ensemble. */
	public static final String SERVER_HOST = "bridgeService.serverHost";
	/** Port of the server's ZooKeeper ensemble. */
	public static final String SERVER_PORT = "bridgeService.serverPort";

	private static final Logger L = LoggerFactory.getLogger(EZSourceConnectionManager.class);

	private static ZkBridge bridge;
	/** The connections handed out by getCurrent, closed by uninitialize. */
	private static final List<Current> handedOut = new ArrayList<>();
	private static final ThreadLocal<Current> current = new ThreadLocal<>();

	private static final class Current {
		final ZkBridge bridge;
		final EZSourceConnection conn;
		int count;

		Current(ZkBridge bridge) {
			this.bridge = bridge;
			this.conn = bridge.createConnection();
		}
	}

	private EZSourceConnectionManager() {
	}

	/**
	 * Connects to the server named by the properties {@value #SERVER_HOST} and
	 * {@value #SERVER_PORT} (further zk.* keys tune the ZooKeeper session).
	 */
	public static synchronized void initialize(Properties props) {
		if (bridge != null) {
			throw new IllegalStateException("already initialized");
		}
		String host = props.getProperty(SERVER_HOST);
		String port = props.getProperty(SERVER_PORT);
		if (host == null || port == null) {
			throw new EZSourceConnectionException(SERVER_HOST + " and " + SERVER_PORT + " must be set");
		}
		bridge = new ZkBridge(host + ":" + port, props);
		L.info("connected to the server at {}:{}", host, port);
	}

	/**
	 * Closes the projects of the connections handed out and disconnects from the server.
	 */
	public static synchronized void uninitialize() {
		if (bridge == null) {
			return;
		}
		for (Current c : handedOut) {
			try {
				c.conn.closeProject();
			} catch (RuntimeException e) {
				L.warn("while closing {}", c.conn, e);
			}
		}
		handedOut.clear();
		bridge.close();
		bridge = null;
		L.info("disconnected from the server");
	}

	/**
	 * @return the factory of connections, null before initialize
	 */
	public static synchronized EZSourceConnectionFactory getFactory() {
		return bridge;
	}

	/**
	 * @return the calling thread's connection, made on first use; each call is matched by a
	 *         release. A project opened on it stays open for the thread until closed.
	 */
	public static synchronized EZSourceConnection getCurrent() {
		if (bridge == null) {
			throw new EZSourceConnectionException("the server connection is not initialized");
		}
		Current c = current.get();
		if (c == null || c.bridge != bridge) {
			c = new Current(bridge);
			current.set(c);
			handedOut.add(c);
		}
		c.count++;
		return c.conn;
	}

	/**
	 * Gives back a connection got from getCurrent. Once its last user gave it back and it has no
	 * project open, the thread lets it go.
	 */
	public static synchronized void release(EZSourceConnection conn) {
		Current c = current.get();
		if (c == null || c.conn != conn) {
			L.warn("{} is not the current connection of {}", conn, Thread.currentThread());
			return;
		}
		if (--c.count <= 0 && conn.getOpenedProject() == null) {
			current.remove();
			handedOut.remove(c);
		}
	}
}
