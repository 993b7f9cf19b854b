package com.ez.mu.itf;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The multi-user server, bound in its RMI registry under the name "SharedProject".
 */
public interface RequestAnalysisInterface extends Remote {

	/** The name under which the server is bound in its registry. */
	String BINDING = "SharedProject"; //$NON-NLS-1$

	/**
	 * Asks the server for a request of the given type; the answer holds at least the status and the
	 * request id.
	 */
	EnumMap<AnalysisRequestReturnKeys, Object> request(Client client, AnalysisType type,
			EnumMap<AnalysisRequestKeys, Object> inputs) throws RemoteException;

	/**
	 * Ends a request: its job finished (or, when <code>cancelled</code>, it is withdrawn), which
	 * frees what it held.
	 */
	EnumMap<AnalysisRequestReturnKeys, Object> finish(Client client, Integer requestID, boolean cancelled,
			EnumMap<AnalysisRequestKeys, Object> inputs) throws RemoteException;

	/** Tells the server that the client removed its local copy of a shared project. */
	void deleteLocal(Client client, String prjName) throws RemoteException;

	/** The settings of the server's own database. */
	Properties getDatabaseSettings() throws RemoteException;

	/** The folder that holds the shared projects, under {@link com.ez.mu.utils.ServerUtils#SERVER_WORKSPACE_KEY}. */
	Map<String, Object> getServerWorkspace(Client client) throws RemoteException;

	/**
	 * Keep-alive: the client still has these projects (and other objects, such as SAP configuration
	 * ids) open, and wants their notifications.
	 */
	void clientAlive(Client client, Set<String> projects, Set<Object> objects) throws RemoteException;
}
