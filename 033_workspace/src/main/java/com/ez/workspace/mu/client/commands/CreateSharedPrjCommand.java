/*
 * Creates a project in two steps. execute sends CREATE_PROJECT with the project name and, when
 * database settings are set, a copy of them with the password encrypted. createLocalProject builds
 * and opens the workspace project and writes its settings as persistent properties keyed by the
 * project name. Both steps read dbProperties and updateRights, so setDbProperties and
 * setUpdateRights must come first. Of the two steps, only createLocalProject acts on local: a
 * shared project makes a second server call to find the server's project folder, and gets the
 * server host, port and owner properties.
 */
package com.ez.workspace.mu.client.commands;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.utils.PasswUtil;
import com.ez.mu.itf.Client;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Creation of a project: for a shared project, the request that registers it on the server; then,
 * for both kinds, the project in the workspace (a shared one in the server's project folder) with
 * its multi-user and database settings.
 */
public class CreateSharedPrjCommand extends AbstractAnalysisCommand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private final String prjName;

	private final boolean local;

	private boolean updateRights;

	private Properties dbProperties;

	/**
	 * @param local true for a project of this client only (no server request)
	 */
	public CreateSharedPrjCommand(String serverHost, int serverPort, Client client, String prjName, boolean local) {
		super(serverHost, serverPort, client, AnalysisType.CREATE_PROJECT);
		this.prjName = prjName;
		this.local = local;
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, prjName);
	}

	@Override
	public void execute() {
		// The input is built here and not in the constructor, so the settings set last are the
		// ones sent; with no settings the input is null.
		addInput(AnalysisRequestKeys.ANALYSIS_KEY_INPUTS, dbProperties == null ? null : encrypted());
		super.execute();
	}

	/**
	 * @return a copy of the database settings with the password encrypted, as the server and the
	 *         project properties keep it
	 */
	private Properties encrypted() {
		// Works on a clone so the caller's Properties keep the plain password; all other entries
		// are copied unchanged.
		Properties settings = (Properties) dbProperties.clone();
		String passw = dbProperties.getProperty("database.pass"); //$NON-NLS-1$
		if (passw != null) {
			// Encrypts with PasswUtil under a DES key spec built from PasswUtil.KDBDEF; without a
			// password entry, the copy has no password to change.
			settings.setProperty("database.pass", new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).encrypt(passw)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return settings;
	}

	public String getPrjName() {
		return prjName;
	}

	public boolean isLocal() {
		return local;
	}

	public String getServerHost() {
		return serverHost;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setUpdateRights(boolean updateRights) {
		this.updateRights = updateRights;
	}

	public Properties getDBProperties() {
		return dbProperties;
	}

	public void setDbProperties(Properties dbProperties) {
		this.dbProperties = dbProperties;
	}

	/**
	 * Creates and opens the project in the workspace and stores its settings.
	 */
	public void createLocalProject(IProgressMonitor monitor) throws RemoteException, NotBoundException, CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(prjName);
		IProjectDescription description = workspace.newProjectDescription(prjName);
		if (!local) {
			// The project lives in the server's folder plus its name: a folder "/ws" and the name
			// "P" give the location "/ws/P".
			description.setLocation(new Path(fetchServerWorkspace()).append(prjName));
		}
		// Eclipse throws a CoreException when the project already exists, so nothing below is
		// written for a duplicate name.
		project.create(description, monitor);
		project.open(monitor);
		// "true" for a shared project, "false" for a local one, as Utils.isProjectShared reads it.
		project.setPersistentProperty(Utils.buildProjectSharedPropertyName(prjName), Boolean.toString(!local));
		if (!local) {
			project.setPersistentProperty(Utils.buildServerIDPropertyName(prjName), serverHost);
			project.setPersistentProperty(Utils.buildServerPortPropertyName(prjName), Integer.toString(serverPort));
			// Local projects get no host, port or owner property, so Utils.isOwner reads them as
			// false.
			project.setPersistentProperty(Utils.buildOwnerPropertyName(prjName), Boolean.TRUE.toString());
		}
		// Written for both kinds; false unless setUpdateRights was called first.
		project.setPersistentProperty(Utils.buildUpdateRithgsPropertyName(prjName), Boolean.toString(updateRights));
		if (dbProperties != null) {
			set(project, com.ez.internal.utils.Utils.buildProjectDBServer(prjName), "database.server.type"); //$NON-NLS-1$
			set(project, com.ez.internal.utils.Utils.buildProjectDB(prjName), "database.name"); //$NON-NLS-1$
			set(project, com.ez.internal.utils.Utils.buildProjectSQLHost(prjName), "database.server.ip"); //$NON-NLS-1$
			set(project, com.ez.internal.utils.Utils.buildProjectSQLInstance(prjName), "database.server.instance"); //$NON-NLS-1$
			// The password is stored encrypted, the same form sent to the server; when the
			// settings hold no password the value is null, which removes the property.
			project.setPersistentProperty(com.ez.internal.utils.Utils.buildProjectSQLPassw(prjName), encrypted().getProperty("database.pass")); //$NON-NLS-1$
			set(project, com.ez.internal.utils.Utils.buildProjectSQLPort(prjName), "database.server.port"); //$NON-NLS-1$
			set(project, com.ez.internal.utils.Utils.buildProjectSQLUser(prjName), "database.user"); //$NON-NLS-1$
		}
		// Its return value is not used here.
		EclipseProjectsUtils.getProjectSid(project);
	}

	private void set(IProject project, QualifiedName name, String key) throws CoreException {
		// get, not getProperty, so values that are not strings are stored through toString; a
		// missing key gives null, which removes the property.
		Object value = dbProperties.get(key);
		project.setPersistentProperty(name, value == null ? null : value.toString());
	}
}
