package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;

import java.rmi.RemoteException;
import java.util.EnumMap;

/**
 * Tells the server that the job of a request ended (or, with REQUEST_CANCELLED, that the request is
 * withdrawn), which frees what the request held.
 */
public class FinishedCommand extends AbstractAnalysisCommand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private final Integer requestID;

	public FinishedCommand(String serverHost, Integer serverPort, Client client, Integer requestID,
			AnalysisType analysisType) {
		super(serverHost, serverPort == null ? 0 : serverPort.intValue(), client, analysisType);
		this.requestID = requestID;
	}

	@Override
	protected EnumMap<AnalysisRequestReturnKeys, Object> send(RequestAnalysisInterface server) throws RemoteException {
		return server.finish(client, requestID, analysisType == AnalysisType.REQUEST_CANCELLED, inputs);
	}
}
