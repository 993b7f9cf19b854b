package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;

import java.util.Properties;

/**
 * Gives the server the new database settings of a shared project; the server tells the other
 * clients of the project.
 */
public class ChangeProjectDBCommand extends AbstractAnalysisCommand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	public ChangeProjectDBCommand(String serverHost, int serverPort, Client client, String prjName,
			Properties dbProperties) {
		super(serverHost, serverPort, client, AnalysisType.CHANGE_PROJECT_DB_SETTINGS);
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, prjName);
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS, dbProperties);
	}
}
