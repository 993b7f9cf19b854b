/*
 * Tells the server, through the inherited request path, that the client closes a shared project.
 */
package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;

/**
 * Tells the server that the client closes a shared project.
 */
public class CloseSharedCommand extends AbstractAnalysisCommand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	public CloseSharedCommand(String serverHost, int serverPort, Client client, String prjName) {
		super(serverHost, serverPort, client, AnalysisType.CLOSE_PROJECT);
		// The project name is the only input, so the server must identify the project by its name
		// alone.
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, prjName);
	}
}
