package com.ez.mu.utils;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reaching the multi-user server over RMI.
 */
public class ServerUtils {

	/** Key of the server workspace folder in the map of {@link #getServerWorkspace}. */
	public static final String SERVER_WORKSPACE_KEY = "server workspace key"; //$NON-NLS-1$

	/** The reason the server gives when the client has no licence. */
	public static final String NOT_LICENSED = "Client is not licensed."; //$NON-NLS-1$

	private ServerUtils() {
	}

	/**
	 * @return the object bound under <code>name</code> in the registry at host:port
	 */
	public static RequestAnalysisInterface getStub(String host, int port, String name)
			throws RemoteException, NotBoundException {
		return (RequestAnalysisInterface) LocateRegistry.getRegistry(host, port).lookup(name);
	}

	/**
	 * Checks that the server answers and that it licenses the client.
	 *
	 * @return 1 when all is OK, 0 when the client is not licensed, -1 when the licence validation
	 *         failed
	 * @throws RemoteException, NotBoundException when the server cannot be reached
	 */
	public static Integer verifyServerConnection(String host, Integer port, Client client,
			EnumMap<AnalysisRequestKeys, Object> analysis) throws RemoteException, NotBoundException {
		RequestAnalysisInterface stub = getStub(host, port.intValue(), RequestAnalysisInterface.BINDING);
		EnumMap<AnalysisRequestReturnKeys, Object> result = stub.request(client,
				AnalysisType.VERIFY_LICENSE_FOR_LOCAL_ANALYSIS, analysis);
		Object status = result.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS);
		if (status == RequestStatus.STATUS_ACTIVE) {
			return 1;
		}
		if (status == RequestStatus.STATUS_DENIED
				&& NOT_LICENSED.equals(result.get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON))) {
			return 0;
		}
		return -1;
	}

	/**
	 * @return the map with the server workspace folder under {@link #SERVER_WORKSPACE_KEY}, or null
	 *         when the server cannot be reached
	 */
	public static Map<String, Object> getServerWorkspace(String host, int port, Client client) {
		try {
			return getStub(host, port, RequestAnalysisInterface.BINDING).getServerWorkspace(client);
		} catch (RemoteException | NotBoundException e) {
			org.slf4j.LoggerFactory.getLogger(ServerUtils.class).error("getServerWorkspace({}:{})", host, port, e); //$NON-NLS-1$
			return null;
		}
	}
}
