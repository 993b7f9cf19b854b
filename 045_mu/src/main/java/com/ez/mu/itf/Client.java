package com.ez.mu.itf;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client of the multi-user server, as the server sees it: the machine and workspace it runs in,
 * and the way back to it for notifications.
 */
public interface Client extends Serializable {

	/** Events the server tells its clients about. */
	enum NotificationType {
		PROJECT_WAS_DELETED, PROJECT_BUILD_STARTED, PROJECT_BUILD_FINISHED, PROJECT_BUILD_CANCELLED,
		PROJECT_CLEAN_FINISHED, PROJECT_OLD_OWNER, PROJECT_NEW_OWNER, CLIENT_HAS_UPDATE_RIGHTS,
		CLIENT_LOST_UPDATE_RIGHTS, SAPCONFIGURATION_DELETED, CHANGE_DB_SETTINGS
	}

	/** The remote end of a client that receives the notifications. */
	interface Callback extends Remote {
		void notifyClient(NotificationType type, Object info) throws RemoteException;
	}

	String getIP();

	String getWorkspace();

	/**
	 * Sends a notification to the client.
	 */
	void notifyClient(NotificationType type, Object info) throws RemoteException;
}
