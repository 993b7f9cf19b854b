package com.ez.workspace.mu.client;

import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.utils.ServerUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keep-alive of the client: at start it tells the servers of the shared projects about the client,
 * then, every period, it tells each server which of its projects (and other objects) the client
 * still has open, so that the server sends the client their notifications.
 */
public class ClientAliveThread extends Thread {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(ClientAliveThread.class);

	/** Time between two keep-alive rounds. */
	static final long PERIOD = 60000;

	protected final Client client;

	/** Per server host, the client's open projects of that server. */
	protected Map<String, Set<IProject>> servers = new HashMap<String, Set<IProject>>();

	protected Map<String, Integer> serversPort = new HashMap<String, Integer>();

	/** Per server host, other objects the client wants notifications about. */
	protected Map<String, Set<Object>> serversToNotif = new HashMap<String, Set<Object>>();

	/** Projects registered since the last round. */
	protected Set<IProject> toAdd = new HashSet<IProject>();

	/** Projects unregistered since the last round, by server host. */
	private final Map<IProject, String> toRemove = new HashMap<IProject, String>();

	private volatile boolean stopped = false;

	public ClientAliveThread(Client client) {
		super("EZ client keep-alive"); //$NON-NLS-1$
		setDaemon(true);
		this.client = client;
	}

	@Override
	public void run() {
		synchronized (this) {
			notifyServers();
		}
		long delay = 0;
		while (!stopped) {
			try {
				Thread.sleep(Math.max(1000, PERIOD - delay));
			} catch (InterruptedException e) {
				break;
			}
			synchronized (this) {
				delay = manageModif();
				doCheck();
			}
		}
	}

	/** Ends the thread. */
	public void stopThread() {
		stopped = true;
		interrupt();
	}

	/**
	 * First round, at start.
	 */
	protected void notifyServers() {
	}

	/**
	 * Applies the unregistered projects.
	 *
	 * @return the time it took, in milliseconds
	 */
	protected long manageModif() {
		long time = System.currentTimeMillis();
		for (Map.Entry<IProject, String> e : toRemove.entrySet()) {
			Set<IProject> prjs = servers.get(e.getValue());
			if (prjs != null) {
				prjs.remove(e.getKey());
			}
		}
		toRemove.clear();
		return System.currentTimeMillis() - time;
	}

	/**
	 * Tells each server the projects and objects the client has open.
	 */
	public void doCheck() {
		Set<String> hosts = new HashSet<String>(servers.keySet());
		hosts.addAll(serversToNotif.keySet());
		for (String host : hosts) {
			Set<String> names = new HashSet<String>();
			Set<IProject> prjs = servers.get(host);
			if (prjs != null) {
				for (IProject prj : prjs) {
					names.add(prj.getName());
				}
			}
			Set<Object> objects = serversToNotif.get(host);
			Integer port = serversPort.get(host);
			if (port == null) {
				port = Utils.getServerPort(host);
			}
			try {
				ServerUtils.getStub(host, port == null ? 0 : port.intValue(), RequestAnalysisInterface.BINDING).clientAlive(
						client instanceof ClientAdapter ? ((ClientAdapter) client).getClientStub() : client, names,
						objects == null ? new HashSet<Object>() : new HashSet<Object>(objects));
			} catch (Exception e) {
				L.warn("server {}:{} did not take the keep-alive: {}", host, port, e.toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The client has the project open (it was created, imported or opened).
	 */
	public synchronized void register(IProject prj) {
		toRemove.remove(prj);
		toAdd.add(prj);
	}

	/**
	 * The client closed or deleted the project of the server.
	 */
	public synchronized void unregister(IProject prj, String serverHost) {
		toAdd.remove(prj);
		if (serverHost != null) {
			toRemove.put(prj, serverHost);
		}
	}
}
