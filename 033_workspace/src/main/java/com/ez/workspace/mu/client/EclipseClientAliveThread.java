/*
 * Extends the base alive-thread client so that its server registry is built from the Eclipse
 * workspace. notifyServers scans the accessible projects and groups the shared ones by server
 * host, using the inherited servers map and the host's port in serversPort. It then runs an
 * OpenProjectAnalysis on each grouped project and removes closed projects and any hosts left
 * without projects. manageModif first moves pending projects from toAdd into the same two maps,
 * then runs the inherited logic, then gives each host in serversToNotif an entry if it has none.
 * doCheck adds SAP configuration ids to serversToNotif after the inherited check.
 */
package com.ez.workspace.mu.client;

import com.ez.mu.itf.Client;
import com.ez.workspace.analysis.resources.OpenProjectAnalysis;
import com.ez.workspace.model.saplink.SAPLinkAccessPoint;
import com.ez.workspace.model.saplink.SAPServerConfiguration;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.QualifiedName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This extension fdor ClientAliveThread work with Eclipse platform.
 * @see Utils
 * @see ClientAliveThread
 */
public class EclipseClientAliveThread extends ClientAliveThread {
	/**
	 * Licensing page.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	private static final Logger L = LoggerFactory.getLogger(EclipseClientAliveThread.class);

	public EclipseClientAliveThread(Client client) {
		super(client);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void notifyServers() {
		// The inherited notification runs first; the workspace scan below then adds entries to the
		// servers and serversPort maps.
		super.notifyServers();
		IProject[] prjs = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < prjs.length; i++) {
			IProject prj = prjs[i];
			// Closed or missing projects are skipped entirely, so neither the database check nor
			// the server registration runs for them.
			if (prj.isAccessible()) {
				try {
					// This only checks that the database host property exists; a missing value or
					// a read failure is logged and does not stop the project from being registered
					// below.
					QualifiedName hostKey = com.ez.internal.utils.Utils.buildProjectSQLHost(prj.getName());
					String host = prj.getPersistentProperty(hostKey);
					if (host == null) {
						L.warn("project without database settings: {}", prj.getName());
					}
				} catch (Exception e) {
					L.error("getPersistentProperty().SQLHost", e);
				}
				if (Utils.isProjectShared(prj)) {
					String serverHost = EclipseProjectsUtils.getProjectServer(prj);
					int serverPort = EclipseProjectsUtils.getProjectServerPort(prj, serverHost);
					// A shared project with no server of its own falls back to the default server
					// host, but its port was already computed from the null host.
					if (serverHost == null) {
						L.warn("local project with shared property?? {}", prj);
						serverHost = Utils.getDefaultServerHost();
					}
					// The host is still null only when no default host exists either; then the
					// user gets a message through the workspace error log instead.
					if (serverHost != null) {
						// The per-host set is created on first use, and being a HashSet it keeps a
						// project only once even if the scan runs again.
						Set<IProject> serverPrjs = servers.get(serverHost);
						if (serverPrjs == null) {
							serverPrjs = new HashSet<IProject>();
							servers.put(serverHost, serverPrjs);
						}
						serverPrjs.add(prj);
						// The last shared project scanned for a host decides the port registered
						// for that host.
						serversPort.put(serverHost, serverPort);
					} else {
						// the user is notified by an error message
						L.error("shared project {} has not a server property!!", prj.getLocation().toOSString());
						String[] params = { prj.getName() };
						String userMsg = Messages.getString(EclipseClientAliveThread.class, "nullServerSettings", params);
						WorkspaceLogUtil.err(userMsg, null);
					}
				}
			}
		}

		if (!servers.isEmpty()) {
			Set<String> serversToRem = new HashSet<String>();
			// Hosts to drop are collected in serversToRem and removed after the loop, because
			// removing from servers while iterating its key set would break the iterator.
			for (Iterator<String> serverIterator = servers.keySet().iterator(); serverIterator.hasNext();) {
				String serverHost = serverIterator.next();
				Set<IProject> serverPrjs = servers.get(serverHost);
				Set<IProject> toRem = new HashSet<IProject>();
				for (Iterator<IProject> projIterator = serverPrjs.iterator(); projIterator.hasNext();) {
					IProject prj = projIterator.next();

					OpenProjectAnalysis an = new OpenProjectAnalysis(prj);
					an.isOnStartup = true;
					an.execute();
					// Projects the analysis leaves closed are removed after the inner loop, again
					// so that serverPrjs is not changed while being iterated.
					if (!prj.isOpen()) {
						toRem.add(prj);
					}
					L.debug("project {} is open. his server was notified!", prj.getName());
				}
				serverPrjs.removeAll(toRem);
				if (serverPrjs.isEmpty()) {
					serversToRem.add(serverHost);
				}
			}
			// Both maps lose the host together, so they keep the same keys.
			for (Iterator<String> removeIterator = serversToRem.iterator(); removeIterator.hasNext();) {
				String host = removeIterator.next();
				servers.remove(host);
				serversPort.remove(host);
			}
		} else {
			L.warn("you don't have shared projects!");
		}
	}

	/**
	 * Refresh all list
	 * {@inheritDoc}
	 */
	@Override
	protected long manageModif() {
		// The method returns the milliseconds spent here, including the superclass call.
		long time = System.currentTimeMillis();
		L.debug("add projects: {}", toAdd);
		// Each pending project is registered under its own server host. A differing port replaces
		// the old one with only a warning: a host registered with 8080 and a project saying 9090
		// ends up with 9090.
		for (Iterator<IProject> iterator = toAdd.iterator(); iterator.hasNext();) {
			IProject prj = iterator.next();
			String sHost = EclipseProjectsUtils.getProjectServer(prj);
			if (sHost != null) {
				int sPort = EclipseProjectsUtils.getProjectServerPort(prj, sHost);
				Integer registeredPort = serversPort.get(sHost);
				if ((registeredPort != null) && (registeredPort.intValue() != sPort)) {
					L.warn("server {} was registred with different port! (old: {}, new: {}", new Object[] { sHost, registeredPort, sPort });
				}
				serversPort.put(sHost, sPort);
				Set<IProject> serverPrjs = servers.get(sHost);
				if (serverPrjs == null) {
					serverPrjs = new HashSet<IProject>();
					servers.put(sHost, serverPrjs);
				}
				serverPrjs.add(prj);
			}
			else
			{
				L.warn("{} is shared or no?!", prj.getName());
			}
		}
		// The list is cleared after registration, so each pending project is processed once.
		toAdd.clear();
		super.manageModif();
		// Any host in serversToNotif with no registered project gets an empty project set and its
		// configured port, or 0 when none is configured, so servers and serversPort keep matching
		// keys.
		for (Iterator<String> notifIterator = serversToNotif.keySet().iterator(); notifIterator.hasNext();) {
			String serverHost = notifIterator.next();
			if (!servers.containsKey(serverHost)) {
				Integer serverPort = Utils.getServerPort(serverHost);
				if (serverPort == null) {
					L.warn("port null for host: {}", serverHost);
					serverPort = Integer.valueOf(0);
				}
				servers.put(serverHost, new HashSet<IProject>());
				serversPort.put(serverHost, serverPort);
			}
		}
		time = System.currentTimeMillis() - time;
		L.debug("delayed with: {} miliseconds", Long.valueOf(time));
		return time;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doCheck() {
		super.doCheck();
		// SAP configurations are checked after the inherited check has run.
		verifySAPConfigurations();
	}

	// registers the ids of the SAP configurations shared on a server to be notified to that server
	private void verifySAPConfigurations() {
		List<SAPServerConfiguration> configs = SAPLinkAccessPoint.getServerConfigurations();
		// A null or empty configuration list means there is nothing to register.
		if ((configs == null) || (configs.isEmpty())) {
			return;
		}

		for (Iterator<SAPServerConfiguration> iterator = configs.iterator(); iterator.hasNext();) {
			SAPServerConfiguration sc = iterator.next();
			String server = sc.getShareServer();
			// Configurations that are not shared on a server are skipped.
			if ((server == null) || (server.isEmpty())) {
				continue;
			}

			Set<Object> objs = serversToNotif.get(server);
			if (objs == null) {
				objs = new HashSet<Object>();
				serversToNotif.put(server, objs);
			}
			// Ids build up per host in a set, so a configuration is listed once per server.
			objs.add(sc.getId());
		}
	}
}
