package com.ez.workspace.mu.client;

import com.ez.eclient.configuration.service.ConfigurationService;
import com.ez.eclient.configuration.service.DefaultConfigurationService;
import com.ez.eclient.preferences.ui.PersistentPreferencesStoreAdapter;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.utils.ServerUtils;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.segments.EZProjectIDSg;

import java.io.StringReader;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonReader;
import javax.json.JsonValue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.QualifiedName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The multi-user state of projects (kept in their persistent properties) and the servers the client
 * knows.
 */
public class Utils {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(Utils.class);

	private static final String QUALIFIER = "com.ez.workspace"; //$NON-NLS-1$

	/** The configuration section of the server list. */
	static final String SERVERS_SECTION = "general.networking.eclipse_servers"; //$NON-NLS-1$

	private Utils() {
	}

	public static QualifiedName buildServerIDPropertyName(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_serverID")); //$NON-NLS-1$
	}

	public static QualifiedName buildServerPortPropertyName(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_serverPort")); //$NON-NLS-1$
	}

	public static QualifiedName buildProjectSharedPropertyName(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_shared")); //$NON-NLS-1$
	}

	public static QualifiedName buildProjectSidPropertyName(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_sid")); //$NON-NLS-1$
	}

	public static QualifiedName buildOwnerPropertyName(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_owner")); //$NON-NLS-1$
	}

	public static QualifiedName buildUpdateRithgsPropertyName(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_updateRights")); //$NON-NLS-1$
	}

	public static boolean isProjectShared(IProject prj) {
		return Boolean.parseBoolean(getProperty(prj, buildProjectSharedPropertyName(prj.getName())));
	}

	public static boolean isOwner(IProject prj) {
		return Boolean.parseBoolean(getProperty(prj, buildOwnerPropertyName(prj.getName())));
	}

	public static boolean hasUpdateRights(IProject prj) {
		return Boolean.parseBoolean(getProperty(prj, buildUpdateRithgsPropertyName(prj.getName())));
	}

	private static String getProperty(IProject prj, QualifiedName name) {
		if (prj == null || !prj.isAccessible()) {
			return null;
		}
		try {
			return prj.getPersistentProperty(name);
		} catch (CoreException e) {
			L.error("property {} of project {}", name, prj.getName(), e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Sets the update rights of every open shared project.
	 */
	public static void setUpdateRightsAllSharedProjects(boolean hasRights) {
		for (IProject prj : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (prj.isAccessible() && isProjectShared(prj)) {
				try {
					prj.setPersistentProperty(buildUpdateRithgsPropertyName(prj.getName()), Boolean.toString(hasRights));
				} catch (CoreException e) {
					L.error("update rights of project {}", prj.getName(), e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Reads the server list of a scope: "local" (the client's own list) or "server" (the list given
	 * to all clients).
	 *
	 * @return maps with the keys host, port and isDefault; null when the list cannot be read
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> readServersFromPreferences(String scope) {
		try {
			if ("server".equals(scope)) { //$NON-NLS-1$
				String json = new PersistentPreferencesStoreAdapter(SERVERS_SECTION, scope, true).getString("servers"); //$NON-NLS-1$
				List<Map<String, Object>> servers = new ArrayList<Map<String, Object>>();
				if (json != null && !json.isEmpty()) {
					try (JsonReader reader = Json.createReader(new StringReader(json))) {
						for (JsonValue v : reader.readArray()) {
							Map<String, Object> server = new LinkedHashMap<String, Object>();
							server.putAll(v.asJsonObject());
							for (Map.Entry<String, Object> e : server.entrySet()) {
								JsonValue value = (JsonValue) e.getValue();
								e.setValue(value.getValueType() == JsonValue.ValueType.STRING
										? ((javax.json.JsonString) value).getString() : value.toString());
							}
							servers.add(server);
						}
					}
				}
				return servers;
			}
			Object servers = ((DefaultConfigurationService) ConfigurationService.getDefault()).getObject(SERVERS_SECTION,
					"servers"); //$NON-NLS-1$
			return servers instanceof List ? (List<Map<String, Object>>) servers : new ArrayList<Map<String, Object>>();
		} catch (RuntimeException e) {
			L.error("cannot read the servers of scope {}", scope, e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * @return whether the server map marks the default server
	 */
	public static Boolean isServerDefault(Map<String, Object> server) {
		Object def = server.get("isDefault"); //$NON-NLS-1$
		return Boolean.valueOf(def != null && Boolean.parseBoolean(def.toString()));
	}

	/**
	 * The servers in use: the client's own list when it overwrites the given one or when no list is
	 * given, else the given list.
	 */
	private static List<Map<String, Object>> getServers() {
		List<Map<String, Object>> global = readServersFromPreferences("server"); //$NON-NLS-1$
		Object overwrite = ((DefaultConfigurationService) ConfigurationService.getDefault()).getObject(SERVERS_SECTION,
				"ez.meta.overwrite"); //$NON-NLS-1$
		if (global == null || global.isEmpty() || overwrite != null && Boolean.parseBoolean(overwrite.toString())) {
			List<Map<String, Object>> local = readServersFromPreferences("local"); //$NON-NLS-1$
			return local == null ? new ArrayList<Map<String, Object>>() : local;
		}
		return global;
	}

	private static Integer port(Map<String, Object> server) {
		Object port = server.get("port"); //$NON-NLS-1$
		try {
			return port == null ? null : Integer.valueOf(port.toString());
		} catch (NumberFormatException e) {
			L.error("wrong port of server {}: {}", server.get("host"), port); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/**
	 * @return host to port of the servers in use
	 */
	public static Map<String, Integer> getServerPorts() {
		Map<String, Integer> ports = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> server : getServers()) {
			Integer port = port(server);
			if (server.get("host") != null && port != null) { //$NON-NLS-1$
				ports.put(server.get("host").toString(), port); //$NON-NLS-1$
			}
		}
		return ports;
	}

	/**
	 * @return the port of the server, or null when the server is not known
	 */
	public static Integer getServerPort(String host) {
		return getServerPorts().get(host);
	}

	private static Map<String, Object> getDefaultServer() {
		List<Map<String, Object>> servers = getServers();
		for (Map<String, Object> server : servers) {
			if (isServerDefault(server).booleanValue()) {
				return server;
			}
		}
		return servers.isEmpty() ? null : servers.get(0);
	}

	/**
	 * @return the host of the default server (the first one when none is marked), or null
	 */
	public static String getDefaultServerHost() {
		Map<String, Object> server = getDefaultServer();
		return server == null || server.get("host") == null ? null : server.get("host").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the port of the default server, or 0
	 */
	public static int getDefaultServerPort() {
		Map<String, Object> server = getDefaultServer();
		Integer port = server == null ? null : port(server);
		return port == null ? 0 : port.intValue();
	}

	public static RequestAnalysisInterface getStub(String host, int port, String name)
			throws AccessException, RemoteException, NotBoundException {
		return ServerUtils.getStub(host, port, name);
	}

	/**
	 * @return whether every selected resource (or what adapts to one) lies in an open project
	 */
	public static boolean readyToAnalyse(List selection) {
		if (selection == null) {
			return false;
		}
		for (Object o : selection) {
			IResource res = o instanceof IResource ? (IResource) o
					: o instanceof IAdaptable ? ((IAdaptable) o).getAdapter(IResource.class) : null;
			if (res != null && (res.getProject() == null || !res.getProject().isOpen())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return whether one of the inputs (resources, model ids or input types) belongs to a shared
	 *         project
	 */
	public static boolean scopeShared(List inputs) {
		if (inputs == null) {
			return false;
		}
		for (Object o : inputs) {
			IProject prj = null;
			if (o instanceof IResource) {
				prj = ((IResource) o).getProject();
			} else {
				EZEntityID id = o instanceof EZEntityID ? (EZEntityID) o
						: o instanceof EZObjectType ? ((EZObjectType) o).getEntID() : null;
				EZProjectIDSg sg = id == null ? null : id.getSegment(EZProjectIDSg.class);
				EZProject ezPrj = sg == null ? null : sg.getEzProject();
				prj = ezPrj == null ? null : ezPrj.getProject();
			}
			if (prj != null && isProjectShared(prj)) {
				return true;
			}
		}
		return false;
	}
}
