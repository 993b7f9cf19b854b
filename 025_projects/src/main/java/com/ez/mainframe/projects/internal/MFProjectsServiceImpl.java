package com.ez.mainframe.projects.internal;

import com.ez.eclient.service.Pair;
import com.ez.eclient.service.rsrv.mfprojects.IMainframeProjectsService;
import com.ez.ezsource.connection.EZSourceAuthorizatonException;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceNativeException;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.ZkBridge;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.Versions;
import com.ez.ezsource.connection.zkbridge.project.ZkProjectInfo;
import com.ez.ezsource.connection.zkbridge.project.sso.ErrorListener;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.connection.zkbridge.project.sso.ListChangedListener;
import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.internal.model.MFProjListChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mainframe projects service: the project catalogue the server publishes in ZooKeeper under
 * {@link ZkBridge#PROJECTS}, read through the server connection of EZSourceConnectionManager. A
 * project whose information lists users is available to those users only. While the connection is
 * not initialized there are no projects.
 */
public class MFProjectsServiceImpl implements IMFProjectsServiceFacade, IMFProjectsService {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
		+ "5737-B16\n" //$NON-NLS-1$
		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(MFProjectsServiceImpl.class);

	private final Set<ErrorListener> errorListeners = new CopyOnWriteArraySet<ErrorListener>();
	private final Set<ListChangedListener> listListeners = new CopyOnWriteArraySet<ListChangedListener>();
	private final Set<MFProjListChangedListener> prjListListeners = new CopyOnWriteArraySet<MFProjListChangedListener>();
	private volatile boolean started;
	private volatile Supplier<Pair<String, Boolean>> identity;

	@Override
	public void start() {
		started = true;
	}

	@Override
	public void shutdown() {
		started = false;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	/**
	 * @return the server connection, null while it is not initialized
	 */
	private static ZkBridge bridge() {
		return (ZkBridge) EZSourceConnectionManager.getFactory();
	}

	@Override
	public List<String> getAllProjects() {
		ZkBridge bridge = bridge();
		if (bridge == null) {
			L.warn("the server connection is not initialized; no mainframe projects"); //$NON-NLS-1$
			return new ArrayList<String>();
		}
		try {
			return new ArrayList<String>(Arrays.asList(bridge.createConnection().getProjects()));
		} catch (EZSourceConnectionException e) {
			fireError(e);
			return new ArrayList<String>();
		}
	}

	@Override
	public List<ZkProjectInfo> getAllProjectsInfo() {
		List<ZkProjectInfo> infos = new ArrayList<ZkProjectInfo>();
		for (String name : getAllProjects()) {
			Map<String, Object> info = getProjectInfo(name, null);
			if (info != null) {
				infos.add(new ZkProjectInfo(name, info));
			}
		}
		return infos;
	}

	@Override
	public List<String> availableProjects(IProgressMonitor monitor) {
		List<String> names = new ArrayList<String>();
		for (ZkProjectInfo pi : getAllProjectsInfo()) {
			if (isAllowed(pi.getInfo())) {
				names.add(pi.getName());
			}
		}
		return names;
	}

	private boolean isAllowed(Map<String, Object> info) {
		Object users = info.get("users"); //$NON-NLS-1$
		Supplier<Pair<String, Boolean>> id = identity;
		String user = id == null ? System.getProperty("user.name") : id.get().getFirst(); //$NON-NLS-1$
		return !(users instanceof List) || ((List<?>) users).isEmpty() || ((List<?>) users).contains(user);
	}

	/**
	 * @return the information the server published for the project, null when there is no such
	 *         project or no server connection
	 */
	@Override
	public Map<String, Object> getProjectInfo(String project, IProgressMonitor monitor) {
		ZkBridge bridge = bridge();
		if (bridge == null) {
			return null;
		}
		try {
			return bridge.readProject(project);
		} catch (EZSourceConnectionException e) {
			fireError(e);
			return null;
		}
	}

	/**
	 * Opens the project on a connection of its own, as a project handler would, and tells why that
	 * failed: unknown project or no server, not authorized, or locked by a structural operation.
	 * The versions are not compared: the catalogue does not publish a project's versions.
	 */
	@Override
	public ProjectState checkProject(String project, Versions versions) {
		ZkBridge bridge = bridge();
		if (bridge == null) {
			return ProjectState.UNKNOWN;
		}
		EZSourceConnection conn = bridge.createConnection();
		try {
			conn.openProject(project);
			return ProjectState.OK;
		} catch (EZSourceAuthorizatonException e) {
			return ProjectState.NOT_AUTHORIZED;
		} catch (EZSourceNativeException e) {
			return e.getErrorCode() == EZSourceNativeException.PROJECT_LOCKED ? ProjectState.LOCKED : ProjectState.UNKNOWN;
		} catch (EZSourceConnectionException e) {
			L.warn("cannot check the project {}", project, e); //$NON-NLS-1$
			return ProjectState.UNKNOWN;
		} finally {
			conn.closeProject();
		}
	}

	/**
	 * The projects available change with the user: the list listeners are told.
	 */
	@Override
	public void identityChanged() {
		for (ListChangedListener l : listListeners) {
			l.listChanged();
		}
	}

	@Override
	public void setIdentity(Supplier<Pair<String, Boolean>> identity) {
		this.identity = identity;
		identityChanged();
	}

	@Override
	public void setCCSReader(IMainframeProjectsService ccsReader) {
		// the projects are read from the server's catalogue
	}

	@Override
	public void addPrjListListener(MFProjListChangedListener listener) {
		prjListListeners.add(listener);
	}

	@Override
	public void removePrjListListener(MFProjListChangedListener listener) {
		prjListListeners.remove(listener);
	}

	@Override
	public void addMFProjectsListener(ListChangedListener listener) {
		listListeners.add(listener);
	}

	@Override
	public void removeMFProjectsListener(ListChangedListener listener) {
		listListeners.remove(listener);
	}

	@Override
	public void addMFServiceErrorListener(ErrorListener errorListener) {
		errorListeners.add(errorListener);
	}

	@Override
	public void removeMFServiceErrorListener(ErrorListener errorListener) {
		errorListeners.remove(errorListener);
	}

	private void fireError(Throwable error) {
		L.error("the mainframe projects cannot be read from the server", error); //$NON-NLS-1$
		for (ErrorListener l : errorListeners) {
			l.errorOccurred(error);
		}
	}
}
