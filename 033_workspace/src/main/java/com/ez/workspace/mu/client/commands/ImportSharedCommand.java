package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Asks the server to import one of its projects into the client's workspace; the answer tells the
 * owner, the update rights and the database settings of the project, which the command keeps for
 * the import job.
 */
public class ImportSharedCommand extends AbstractAnalysisCommand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private final String prjName;

	private boolean owner;

	private boolean updateRights;

	private Properties dbProperties;

	private String serverWorkspace;

	public ImportSharedCommand(String serverHost, int serverPort, Client client, String prjName) {
		super(serverHost, serverPort, client, AnalysisType.IMPORT_PROJECT);
		this.prjName = prjName;
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, prjName);
	}

	public String getPrjName() {
		return prjName;
	}

	public String getServerHost() {
		return serverHost;
	}

	public int getServerPort() {
		return serverPort;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public boolean hasUpdateRights() {
		return updateRights;
	}

	public void setUpdateRights(boolean updateRights) {
		this.updateRights = updateRights;
	}

	public Properties getDbPropertires() {
		return dbProperties;
	}

	public void setDbProperties(Properties dbProperties) {
		this.dbProperties = dbProperties;
	}

	/**
	 * @param refresh false to reuse the folder already asked for
	 * @param asker the client that asks, or null for this command's client
	 * @return the folder of the server that holds the shared projects
	 */
	public String getServerWorkspace(boolean refresh, Client asker)
			throws AccessException, RemoteException, NotBoundException {
		if (refresh || serverWorkspace == null) {
			serverWorkspace = fetchServerWorkspace();
		}
		return serverWorkspace;
	}
}
