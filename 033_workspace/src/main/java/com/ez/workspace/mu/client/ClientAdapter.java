package com.ez.workspace.mu.client;

import com.ez.mu.itf.Client;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.ui.internal.Messages;

import java.io.ObjectStreamException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This client of the multi-user server: its address and workspace, the stub that the server keeps
 * to send it notifications, and the requests that wait for the server.
 */
public class ClientAdapter implements Client {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private static final Logger L = LoggerFactory.getLogger(ClientAdapter.class);

	private static ClientAdapter client;

	private final String ip;

	private final String workspace;

	/** Whether the client receives notifications from the servers. */
	private final boolean listens;

	private transient Client stub;

	/** The object that takes the notifications, while exported. */
	private transient Callback callback;

	private final transient Map<Integer, AbstractSharedAnalysis> pending = new HashMap<Integer, AbstractSharedAnalysis>();

	/**
	 * @param listens whether the client takes notifications from the servers
	 */
	public ClientAdapter(String ip, String workspace, boolean listens) {
		this.ip = ip;
		this.workspace = workspace;
		this.listens = listens;
		synchronized (ClientAdapter.class) {
			client = this;
		}
	}

	/**
	 * @return the client of this workspace
	 */
	public static synchronized ClientAdapter getClient() {
		if (client == null) {
			new ClientAdapter("127.0.0.1", System.getProperty("user.dir"), false); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return client;
	}

	@Override
	public String getIP() {
		return ip;
	}

	@Override
	public String getWorkspace() {
		return workspace;
	}

	/**
	 * @return what the server is given for this client: a copy that sends the notifications back
	 *         here
	 */
	public synchronized Client getClientStub() {
		if (stub == null) {
			Callback remote = null;
			if (listens) {
				callback = new Callback() {
					@Override
					public void notifyClient(NotificationType type, Object info) {
						ClientAdapter.this.notifyClient(type, info);
					}
				};
				try {
					remote = (Callback) UnicastRemoteObject.exportObject(callback, 0);
				} catch (RemoteException e) {
					callback = null;
					L.error("the client cannot take notifications", e); //$NON-NLS-1$
				}
			}
			stub = new ClientStub(ip, workspace, remote);
		}
		return stub;
	}

	/**
	 * The client takes no more notifications.
	 */
	public synchronized void dispose() {
		if (callback != null) {
			try {
				UnicastRemoteObject.unexportObject(callback, true);
			} catch (RemoteException e) {
				L.warn("client callback not unexported", e); //$NON-NLS-1$
			}
			callback = null;
		}
		stub = null;
	}

	/** Sent over RMI, the client travels as its stub. */
	protected Object writeReplace() throws ObjectStreamException {
		return getClientStub();
	}

	/**
	 * A notification from a server: a request that waited may go on, or the notification is handled
	 * by {@link #processSpecificNotification}.
	 */
	@Override
	public void notifyClient(NotificationType type, Object info) {
		AbstractSharedAnalysis analysis = null;
		if (info instanceof Integer) {
			synchronized (pending) {
				analysis = pending.remove(info);
			}
		}
		if (analysis != null) {
			analysis.releaseWaitObj(type, (Integer) info);
		} else {
			processSpecificNotification(type, info);
		}
	}

	/**
	 * Handles a notification of the server.
	 */
	protected void processSpecificNotification(NotificationType type, Object info) {
		L.debug("notification {}: {}", type, info); //$NON-NLS-1$
	}

	/**
	 * The analysis waits for the server to let its request go on.
	 */
	public void addPending(Integer requestID, AbstractSharedAnalysis analysis) {
		synchronized (pending) {
			pending.put(requestID, analysis);
		}
	}

	/**
	 * Shows a message of the server to the user.
	 */
	public void showMessage(final String message) {
		L.info(message);
		if (PlatformUI.isWorkbenchRunning()) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),
							Messages.getString(ClientAdapter.class, "message.title"), message); //$NON-NLS-1$
				}
			});
		}
	}

	/**
	 * The client as the server keeps it: address, workspace and the way back for notifications.
	 */
	static class ClientStub implements Client {

		private static final long serialVersionUID = 1L;

		private final String ip;

		private final String workspace;

		private final Callback callback;

		ClientStub(String ip, String workspace, Callback callback) {
			this.ip = ip;
			this.workspace = workspace;
			this.callback = callback;
		}

		@Override
		public String getIP() {
			return ip;
		}

		@Override
		public String getWorkspace() {
			return workspace;
		}

		@Override
		public void notifyClient(NotificationType type, Object info) throws RemoteException {
			if (callback != null) {
				callback.notifyClient(type, info);
			}
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof ClientStub && ip.equals(((ClientStub) obj).ip)
					&& workspace.equals(((ClientStub) obj).workspace);
		}

		@Override
		public int hashCode() {
			return ip.hashCode() * 31 + workspace.hashCode();
		}
	}
}
