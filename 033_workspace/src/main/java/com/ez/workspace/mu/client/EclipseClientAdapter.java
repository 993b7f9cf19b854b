/*
 * Turns notifications delivered through ClientAdapter into Eclipse workspace changes and user
 * messages. With a String payload it picks a message from Messages for project events, writes
 * ownership to a project persistent property, sets update rights on all shared projects, or hands
 * a deleted SAP configuration to a worker thread. With a Map payload it stores one project's new
 * database settings as persistent properties and then resets that project's connection through
 * AccessPoint. Any message built is passed to showMessage, while project refresh and SAP
 * configuration removal run on their own threads.
 */
package com.ez.workspace.mu.client;

import com.ez.analysis.db.service.AccessPoint;
import com.ez.mu.itf.Client;
import com.ez.workspace.model.saplink.SAPLinkAccessPoint;
import com.ez.workspace.model.saplink.SAPServerConfiguration;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that adapts the standard ClientAdapter to Eclipse needs
 *
 */
public class EclipseClientAdapter extends ClientAdapter {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory
			.getLogger(EclipseClientAdapter.class);

	public EclipseClientAdapter(String IP, String workspace) {
		super(IP, workspace, true);
	}

	/**
	 * A null payload fails both instanceof tests and is only logged as a warning, like any other
	 * payload type.
	 */
	protected void processSpecificNotification(Client.NotificationType type, Object info) {
		boolean isNewOwner = false;
		if (info instanceof String) {
			String notifParam = (String) info;
			String message = null;
			// This is the single substitution argument for the message keys; for ownership events
			// the same string also serves as the project name.
			String[] params = { notifParam };
			switch (type) {
			case PROJECT_WAS_DELETED:
				message = Messages.getString(EclipseClientAdapter.class,
						"deleteProj.msg", params);
				break;
			case PROJECT_BUILD_STARTED:
				message = Messages.getString(EclipseClientAdapter.class,
						"buildStarted.msg", params);
				break;
			case PROJECT_BUILD_FINISHED:
				message = Messages.getString(EclipseClientAdapter.class,
						"buildFinished.msg", params);
				break;
			case PROJECT_CLEAN_FINISHED:
				message = Messages.getString(EclipseClientAdapter.class,
						"cleanFinished.msg", params);
				break;
			case PROJECT_BUILD_CANCELLED:
				message = Messages.getString(EclipseClientAdapter.class,
						"buildCancelled.msg", params);
				break;
			case PROJECT_OLD_OWNER:
				isNewOwner = false;
				// Even if writing the owner property fails, the message is still shown, because
				// changeClientStatus only logs the error.
				changeClientStatus(isNewOwner, notifParam);
				message = Messages.getString(EclipseClientAdapter.class,
						"oldOwner.msg", params);
				break;
			case PROJECT_NEW_OWNER:
				isNewOwner = true;
				changeClientStatus(isNewOwner, notifParam);
				message = Messages.getString(EclipseClientAdapter.class,
						"newOwner.msg", params);
				break;
			case CLIENT_HAS_UPDATE_RIGHTS:
				// the client has update rights on all shared projects
				Utils.setUpdateRightsAllSharedProjects(true);
				message = Messages.getString(EclipseClientAdapter.class,
						"gainedUpdateRights.msg");
				break;
			case CLIENT_LOST_UPDATE_RIGHTS:
				// the client lost update rights on all shared projects
				Utils.setUpdateRightsAllSharedProjects(false);
				message = Messages.getString(EclipseClientAdapter.class,
						"lostUpdateRights.msg");
				break;
			case SAPCONFIGURATION_DELETED:
				L.debug("sapconfig deleted: {}", notifParam);
				// No message is set in this case, so nothing is shown after the switch; the worker
				// thread shows its own message.
				SAPModifThread thread = new SAPModifThread(type, notifParam);
				thread.start();
				break;
			default:
				break;
			}
			if (message != null) {
				showMessage(message);
			}
		} else if (info instanceof Map<?, ?>) {
			// Map payloads with any other notification type are ignored without a log entry.
			if (type == Client.NotificationType.CHANGE_DB_SETTINGS) {
				Map<String, Properties> changesMap = (Map<String, Properties>) info;
				// Only the first key is used, so a map naming several projects updates just one of
				// them; an empty map makes next() throw NoSuchElementException.
				String prjName = changesMap.keySet().iterator().next();
				String message = Messages.getString(EclipseClientAdapter.class,
						"prjDBChanged.msg", new String[] { prjName });
				Properties dbProperties = changesMap.get(prjName);
				// When there are no properties for that project, the stored settings stay
				// unchanged, but the message and the connection reset still happen.
				if (dbProperties != null) {
					changeProjectPersistentProps(prjName, dbProperties);
				}
				if (message != null) {
					showMessage(message);
				}
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				IProject project = root.getProject(prjName);
				// string for server name
				String serverHost = EclipseProjectsUtils
						.getProjectServer(project);
				// The reset needs a stored server host; when the project has none, the connection
				// is left alone.
				if (serverHost != null) {
					int serverPort = EclipseProjectsUtils
							.getProjectServerPort(project, serverHost);
					AccessPoint.resetConnection(prjName, serverHost, serverPort);
				}
			}
		} else {
			L.warn("unknown type of notification details: {}", info);
		}
	}

	/**
	 * Writes "true" or "false" to the owner property named for the project, then refreshes the
	 * project. A CoreException while writing is logged, and no refresh is started.
	 */
	private void changeClientStatus(boolean isNewOwner, String projectName) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(projectName);
		QualifiedName ownerProperty = Utils.buildOwnerPropertyName(projectName);
		try {
			if (isNewOwner) {
				project.setPersistentProperty(ownerProperty,
						Boolean.toString(true));
			} else {
				project.setPersistentProperty(ownerProperty,
						Boolean.toString(false));
			}

			// The refresh runs on its own thread so the caller does not wait; DEPTH_ZERO refreshes
			// the project resource only, not its members.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						project.refreshLocal(IResource.DEPTH_ZERO,
								new NullProgressMonitor());
					} catch (CoreException e) {
						L.error("Cannot refresh project {}", project.getName(),
								e);
					}
				}
			};
			thread.start();
		} catch (CoreException e) {
			L.error("CoreException at changing project owner", e);
		}
	}

	/**
	 * Copies seven database settings into persistent properties. A key missing from dbProperties
	 * yields null, and setPersistentProperty removes a property whose value is null.
	 */
	private void changeProjectPersistentProps(String prjName,
			Properties dbProperties) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(prjName);
		if (project != null) {
			try {
				QualifiedName qName = com.ez.internal.utils.Utils
						.buildProjectDBServer(prjName);
				String dbServer = dbProperties
						.getProperty("database.server.type");
				project.setPersistentProperty(qName, dbServer);

				qName = com.ez.internal.utils.Utils.buildProjectDB(prjName);
				String dbName = dbProperties
						.getProperty("database.name");
				project.setPersistentProperty(qName, dbName);

				qName = com.ez.internal.utils.Utils.buildProjectSQLHost(prjName);
				String sqlHost = dbProperties
						.getProperty("database.server.ip");
				project.setPersistentProperty(qName, sqlHost);

				qName = com.ez.internal.utils.Utils
						.buildProjectSQLInstance(prjName);
				String instance = dbProperties
						.getProperty("database.server.instance");
				project.setPersistentProperty(qName, instance);

				qName = com.ez.internal.utils.Utils.buildProjectSQLPassw(prjName);
				String pass = dbProperties
						.getProperty("database.pass");
				project.setPersistentProperty(qName, pass);

				qName = com.ez.internal.utils.Utils.buildProjectSQLPort(prjName);
				String port = dbProperties
						.getProperty("database.server.port");
				project.setPersistentProperty(qName, port);

				qName = com.ez.internal.utils.Utils.buildProjectSQLUser(prjName);
				String user = dbProperties
						.getProperty("database.user");
				project.setPersistentProperty(qName, user);
			} catch (CoreException e) {
				L.error("change project persistent properties error", e);
			}
		}
	}

	/**
	 * Handles a SAP configuration notification off the delivering thread; as an inner class it can
	 * call the adapter's showMessage.
	 */
	class SAPModifThread extends Thread {
		private Client.NotificationType notifType;
		private String sapConfigID;

		public SAPModifThread(Client.NotificationType type, String sapconfigID) {
			notifType = type;
			sapConfigID = sapconfigID;
		}

		@Override
		public void run() {
			String message = null;
			// If no local configuration has this ID, nothing is removed and no message appears.
			SAPServerConfiguration sc = SAPLinkAccessPoint
					.getServerConfiguration(sapConfigID);
			if (sc != null && notifType.equals(Client.NotificationType.SAPCONFIGURATION_DELETED)) {
				message = Messages.getString(EclipseClientAdapter.class,
						"sapconfigurationDeleted.msg",
						new String[] { sapConfigID });
				// Removal uses the listable name, not the ID; the message is built before removal
				// and shown after it.
				SAPLinkAccessPoint.removeSapConf(sc.getListableName());
			}
			if (message != null) {
				showMessage(message);
			}
		}
	}
}
