/*
 * Builds one request to the multi-user server and sends it over RMI. The constructor fixes the
 * server address, the client and the analysis type, and addInput collects the keyed inputs.
 * execute then looks up the server stub and passes it to send, and keeps the answer for getResult.
 * A lookup, remote or runtime failure becomes an answer with status STATUS_ERROR and the exception
 * as error code, so getResult is not null once execute has run. Subclasses override send to call
 * another remote method, or add inputs before execute.
 */
package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.mu.utils.ServerUtils;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the server for a request of an analysis type, with the inputs added to the command.
 */
public class AbstractAnalysisCommand implements Command {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AbstractAnalysisCommand.class);

	protected final String serverHost;

	protected final int serverPort;

	protected final Client client;

	protected final AnalysisType analysisType;

	/**
	 * Each key holds one value; adding a key again replaces the earlier value, and this same map
	 * object goes to send on every execute.
	 */
	protected final EnumMap<AnalysisRequestKeys, Object> inputs = new EnumMap<AnalysisRequestKeys, Object>(
			AnalysisRequestKeys.class);

	/**
	 * Null until the first execute; each execute replaces it.
	 */
	protected EnumMap<AnalysisRequestReturnKeys, Object> result;

	public AbstractAnalysisCommand(String serverHost, int serverPort, Client client, AnalysisType analysisType) {
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.client = client;
		this.analysisType = analysisType;
	}

	@Override
	public void addInput(AnalysisRequestKeys key, Object value) {
		inputs.put(key, value);
	}

	@Override
	public void execute() {
		try {
			// The stub is looked up again on every execute; nothing here keeps it between calls.
			result = send(ServerUtils.getStub(serverHost, serverPort, RequestAnalysisInterface.BINDING));
		} catch (RemoteException | NotBoundException | RuntimeException e) {
			L.error("request {} to server {}:{} failed", analysisType, serverHost, serverPort, e); //$NON-NLS-1$
			// Callers check the status instead of catching exceptions; the caught exception is
			// stored itself so they can report the cause.
			result = new EnumMap<AnalysisRequestReturnKeys, Object>(AnalysisRequestReturnKeys.class);
			result.put(AnalysisRequestReturnKeys.RETURN_KEY_STATUS, RequestStatus.STATUS_ERROR);
			result.put(AnalysisRequestReturnKeys.RETURN_KEY_ERROR_CODE, e);
		}
	}

	/**
	 * Sends the request to the server.
	 */
	protected EnumMap<AnalysisRequestReturnKeys, Object> send(RequestAnalysisInterface server) throws RemoteException {
		// Sends the client, the analysis type and the whole input map as they are at the time of
		// the call.
		return server.request(client, analysisType, inputs);
	}

	/**
	 * @return the folder of the server that holds the shared projects
	 */
	protected String fetchServerWorkspace() throws RemoteException, NotBoundException {
		Map<String, Object> info = ServerUtils.getStub(serverHost, serverPort, RequestAnalysisInterface.BINDING)
				.getServerWorkspace(client);
		// Makes its own remote call, apart from execute; it gives null when the server returns no
		// info map, and otherwise casts the value under SERVER_WORKSPACE_KEY to String.
		return info == null ? null : (String) info.get(ServerUtils.SERVER_WORKSPACE_KEY);
	}

	@Override
	public EnumMap<AnalysisRequestReturnKeys, Object> getResult() {
		return result;
	}
}
