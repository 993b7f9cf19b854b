package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server to delete a shared project, or only some of its resources.
 */
public class DeleteProjectCommand extends AbstractAnalysisCommand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/** Input: whether the files of the project go too. */
	public static final String DELETE_CONTENTS = "deleteContents"; //$NON-NLS-1$

	/** Input: the project-relative paths of the resources to delete; none for the whole project. */
	public static final String PATHS = "paths"; //$NON-NLS-1$

	private final Map<String, Object> details = new HashMap<String, Object>();

	public DeleteProjectCommand(String serverHost, int serverPort, Client client, String prjName) {
		super(serverHost, serverPort, client, AnalysisType.DELETE_PROJECT);
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, prjName);
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS, details);
		details.put(DELETE_CONTENTS, Boolean.TRUE);
	}

	public void setDeleteContents(boolean deleteContents) {
		details.put(DELETE_CONTENTS, Boolean.valueOf(deleteContents));
	}

	public void setPaths(List<String> paths) {
		details.put(PATHS, new ArrayList<String>(paths));
	}
}
