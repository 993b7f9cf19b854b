package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;

/**
 * Asks the server to open a shared project for the client: the answer tells the owner, the update rights and the database settings.
 */
public class OpenSharedCommand extends AbstractAnalysisCommand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	public OpenSharedCommand(String serverHost, int serverPort, Client client, String prjName) {
		super(serverHost, serverPort, client, AnalysisType.OPEN_PROJECT);
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, prjName);
	}
}
