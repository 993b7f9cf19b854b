package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;

/**
 * Asks the server whether the client is licensed for a local analysis of the given type.
 */
public class VerifyLicenseCommand extends AbstractAnalysisCommand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	public VerifyLicenseCommand(String serverHost, int serverPort, Client client, AnalysisType analysisType) {
		super(serverHost, serverPort, client, AnalysisType.VERIFY_LICENSE_FOR_LOCAL_ANALYSIS);
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS, analysisType);
	}
}
