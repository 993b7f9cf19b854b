/*
 * Stand-in for the SAPLink plug-in (bundle com.ez.saplink), which keeps the client's SAP server
 * configurations and downloads objects from the SAP systems into projects. Here the configurations
 * are property files in a folder, and the SAP system of a configuration is the folder
 * <folder>/<configuration id>/objects/<type>/<name>, from which the objects of a download request
 * are copied into <project path>/<type>/<name>. Started as an initializer of com.ez.workspace, it
 * registers itself with SAPLinkAccessPoint.
 */
package com.ez.saplink;

import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.Utils;
import com.ez.workspace.init.Initializer;
import com.ez.workspace.model.saplink.DownloadRequest;
import com.ez.workspace.model.saplink.Identifiable;
import com.ez.workspace.model.saplink.LinkListener;
import com.ez.workspace.model.saplink.RequestChangeListener;
import com.ez.workspace.model.saplink.RequestStatus;
import com.ez.workspace.model.saplink.SAPLinkAccessPoint;
import com.ez.workspace.model.saplink.SAPManagerInterface;
import com.ez.workspace.model.saplink.SAPServerConfiguration;
import com.ez.workspace.model.saplink.ServerCategory;
import com.ez.workspace.model.saplink.ServerConfigurationListener;
import com.ez.workspace.model.saplink.ToDownloadObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.eclipse.jface.resource.ImageDescriptor;

public class SAPLinkStandIn implements SAPManagerInterface, Initializer {

	private final File folder;

	private final Map<String, Config> configs = new ConcurrentHashMap<String, Config>();

	private final List<RequestChangeListener> requestListeners = new CopyOnWriteArrayList<RequestChangeListener>();

	private final List<ServerConfigurationListener> configListeners = new CopyOnWriteArrayList<ServerConfigurationListener>();

	/** Started by com.ez.workspace: keeps its configurations in the application folder. */
	public SAPLinkStandIn() {
		this(new File(Utils.getApplicationDefaultPath(), "saplink")); //$NON-NLS-1$
	}

	/** Reads the configurations kept in the folder. */
	public SAPLinkStandIn(File folder) {
		this.folder = folder;
		folder.mkdirs();
		File[] files = folder.listFiles((d, n) -> n.endsWith(".properties")); //$NON-NLS-1$
		for (File f : files == null ? new File[0] : files) {
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(f)) {
				props.load(in);
				String id = f.getName().substring(0, f.getName().length() - ".properties".length()); //$NON-NLS-1$
				configs.put(id, new Config(id, props));
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + f, e); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void run() {
		SAPLinkAccessPoint.setManager(this);
	}

	@Override
	public SAPServerConfiguration importConfiguration(Properties prop, String nodeName) {
		String prefix = prop.stringPropertyNames().iterator().next();
		prefix = prefix.substring(0, prefix.indexOf('.'));
		Properties own = new Properties();
		for (String key : prop.stringPropertyNames()) {
			own.setProperty(key.substring(prefix.length() + 1), prop.getProperty(key));
		}
		Config sc = new Config(nodeName, own);
		save(sc);
		Config old = configs.put(nodeName, sc);
		for (ServerConfigurationListener l : configListeners) {
			if (old == null) {
				l.addServerConfiguration(sc);
			} else {
				l.changeServerConfiguration(old, sc);
			}
		}
		return sc;
	}

	private void save(Config sc) {
		try (OutputStream out = new FileOutputStream(new File(folder, sc.id + ".properties"))) { //$NON-NLS-1$
			sc.props.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException("cannot save configuration " + sc.id, e); //$NON-NLS-1$
		}
	}

	@Override
	public List<SAPServerConfiguration> getServerConfigurations() {
		return new ArrayList<SAPServerConfiguration>(configs.values());
	}

	@Override
	public SAPServerConfiguration getServerConfiguration(String name) {
		return configs.get(name);
	}

	@Override
	public SAPServerConfiguration getDefaultConfiguration() {
		for (Config sc : configs.values()) {
			if (sc.isDefault()) {
				return sc;
			}
		}
		return null;
	}

	@Override
	public boolean removeServerConfiguration(String name) {
		Config sc = configs.remove(name);
		if (sc == null) {
			return false;
		}
		new File(folder, name + ".properties").delete(); //$NON-NLS-1$
		for (ServerConfigurationListener l : configListeners) {
			l.deleteServerConfiguration(sc);
		}
		return true;
	}

	@Override
	public void unshareConfiguration(String cfgID) {
		Config sc = configs.get(cfgID);
		if (sc != null) {
			sc.props.remove("shareServer"); //$NON-NLS-1$
			sc.props.remove("shareServerPort"); //$NON-NLS-1$
			sc.props.setProperty("isOwner", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			save(sc);
		}
	}

	@Override
	public String getUniqueIDFor(List<? extends Identifiable> elements, String id) {
		String unique = id;
		for (int n = 1;; n++) {
			boolean taken = false;
			for (Identifiable e : elements) {
				taken |= unique.equals(e.getId());
			}
			if (!taken) {
				return unique;
			}
			unique = id + "_" + n; //$NON-NLS-1$
		}
	}

	@Override
	public void addRequest(SAPServerConfiguration serverConfig, DownloadRequest req) {
		((Config) serverConfig).requests.add(req);
		for (RequestChangeListener l : requestListeners) {
			l.requestAdded(serverConfig, req);
		}
	}

	@Override
	public void removeRequest(SAPServerConfiguration serverConfig, DownloadRequest req) {
		((Config) serverConfig).requests.remove(req);
		for (RequestChangeListener l : requestListeners) {
			l.requestRemoved(serverConfig, req);
		}
	}

	/**
	 * Downloads the objects queued in the request, in a thread of its own.
	 */
	@Override
	public void scheduleRequest(final SAPServerConfiguration serverConfig, final DownloadRequest req) {
		req.setStatus(RequestStatus.SCHEDULED);
		notifyRequestListeners(serverConfig, req);
		new Thread("SAPLink download " + serverConfig.getId()) { //$NON-NLS-1$
			@Override
			public void run() {
				download(serverConfig, req);
			}
		}.start();
	}

	void download(SAPServerConfiguration serverConfig, DownloadRequest req) {
		req.setStatus(RequestStatus.RUNNING);
		File system = new File(new File(folder, serverConfig.getId()), "objects"); //$NON-NLS-1$
		while (!req.getDownQueue().isEmpty() && req.getStatus() == RequestStatus.RUNNING) {
			ToDownloadObject obj = (ToDownloadObject) req.getDownQueue().dequeue();
			File source = new File(new File(system, obj.getType()), obj.getName());
			File target = new File(new File(req.getProjectPath(), obj.getType()), obj.getName());
			try {
				target.getParentFile().mkdirs();
				Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				req.addDownloadedFile(target.getAbsolutePath());
			} catch (IOException e) {
				req.incrementErrors();
				req.addMessage("cannot download " + obj, e, Level.SEVERE); //$NON-NLS-1$
			}
			notifyRequestListeners(serverConfig, req);
		}
		req.setStatus(req.getStatus() == RequestStatus.CANCELING ? RequestStatus.CANCELED : RequestStatus.FINISHED);
		for (RequestChangeListener l : requestListeners) {
			l.requestFinished(serverConfig, req);
		}
	}

	@Override
	public void cancelDownload(SAPServerConfiguration serverConfig, DownloadRequest req) {
		req.setStatus(req.getStatus() == RequestStatus.RUNNING ? RequestStatus.CANCELING : RequestStatus.CANCELED);
		notifyRequestListeners(serverConfig, req);
	}

	@Override
	public void notifyRequestListeners(SAPServerConfiguration serverConfig, DownloadRequest req) {
		for (RequestChangeListener l : requestListeners) {
			l.requestModified(serverConfig, req);
		}
	}

	@Override
	public void addRequestChangeListener(RequestChangeListener listener) {
		requestListeners.add(listener);
	}

	@Override
	public void removeRequestChangeListener(RequestChangeListener listener) {
		requestListeners.remove(listener);
	}

	@Override
	public void addServerConfListener(ServerConfigurationListener lcup) {
		configListeners.add(lcup);
	}

	@Override
	public void removeServerConfListener(ServerConfigurationListener lcup) {
		configListeners.remove(lcup);
	}

	/** There is no connection to a SAP system to tell about. */
	@Override
	public void addLinkListener(SAPServerConfiguration serverConfig, LinkListener linkListener) {
	}

	@Override
	public void removeLinkListener(SAPServerConfiguration serverConfig, LinkListener linkListener) {
	}

	/** A configuration: its id and its settings (keys as ModelUtils.buildServerConfig writes them). */
	static class Config implements SAPServerConfiguration {

		private String id;

		final Properties props;

		final List<DownloadRequest> requests = new CopyOnWriteArrayList<DownloadRequest>();

		Config(String id, Properties props) {
			this.id = id;
			this.props = props;
		}

		private String get(String key) {
			return props.getProperty(key);
		}

		@Override public String getId() { return id; }
		@Override public void setId(String id) { this.id = id; }
		@Override public List<DownloadRequest> getRequests() { return requests; }
		@Override public String getGatewayHost() { return get("gateway.host"); } //$NON-NLS-1$
		@Override public String getGatewayPort() { return get("gateway.port"); } //$NON-NLS-1$
		@Override public String getEncoding() { return get("encoding"); } //$NON-NLS-1$
		@Override public String getClient() { return get("client"); } //$NON-NLS-1$
		@Override public String getUser() { return get("user"); } //$NON-NLS-1$
		@Override public String getPassword() { return get("pasw"); } //$NON-NLS-1$
		@Override public String getLanguage() { return get("language"); } //$NON-NLS-1$
		@Override public String getApplicationServer() { return get("client.host"); } //$NON-NLS-1$
		@Override public String getSysnr() { return get("sysnr"); } //$NON-NLS-1$
		@Override public boolean isConnected() { return false; }
		@Override public String getRfcDestName() { return get("rfc.dest"); } //$NON-NLS-1$
		@Override public String getRfcProgID() { return get("rfc.progid"); } //$NON-NLS-1$
		@Override public String getClientPool() { return get("client.pool"); } //$NON-NLS-1$
		@Override public String getJCOServerName() { return get("jco.server"); } //$NON-NLS-1$
		@Override public boolean isDefault() { return Boolean.parseBoolean(get("isDefault")); } //$NON-NLS-1$
		@Override public boolean isConnecting() { return false; }
		@Override public void setConnecting(boolean connecting) { }
		@Override public String getShareServer() { return get("shareServer"); } //$NON-NLS-1$
		@Override public Integer getShareServerPort() { return get("shareServerPort") == null ? null : Integer.valueOf(get("shareServerPort")); } //$NON-NLS-1$ //$NON-NLS-2$
		@Override public boolean isOwner() { return Boolean.parseBoolean(get("isOwner")); } //$NON-NLS-1$
		@Override public String getSapRouter() { return get("gateway.router"); } //$NON-NLS-1$
		@Override public String getListableName() { return id; }
		@Override public Integer getTypeCode() { return null; }
		@Override public String getTypeText() { return String.valueOf(getServerCategory()); }
		@Override public ImageDescriptor getTypeImageDescriptor() { return null; }
		@Override public void setTypeCode(Integer type) { }
		@Override public String getElementName() { return id; }
		@Override public EZEntityID getEZEntityID() { return null; }
		@Override public String getParentName() { return null; }
		@Override public String getSAPStringType() { return null; }
		@Override public int compareTo(SAPServerConfiguration o) { return id.compareTo(o.getId()); }

		@Override
		public ServerCategory getServerCategory() {
			String categ = get("category"); //$NON-NLS-1$
			int index = categ == null || categ.equals("null") ? 0 : Integer.parseInt(categ); //$NON-NLS-1$
			return ServerCategory.values()[Math.min(Math.max(index, 0), ServerCategory.values().length - 1)];
		}
	}
}
