/*
 * A daemon thread that looks every so often for the update notification file in the workspace's
 * .ez folder and, when the file exists, runs the updates it lists. run waits 10 seconds, then
 * calls checkForUpdateInfo and sleeps 30 minutes, repeating while stopped is false. Each check
 * loads the file's configurations into an UpdateAnalysisController, whose execute blocks until
 * every analysis it starts has finished. The file is stored again when any configuration was
 * handed to an analysis.
 */
package com.ez.workspace.update;

import com.ez.workspace.ui.internal.Messages;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateCheckThread extends Thread implements Runnable {

	public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of Acme Ltd\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2018.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(UpdateCheckThread.class);

	private boolean stopped = false;

	private static final String EZSAP = ".ez";
	private String updateNotifFileStr = null;

	private static final String SEPARATOR = System.getProperty("file.separator");

	/**
	 * 1,800,000 ms is 30 minutes between checks.
	 */
	private int sleepTime = 1800000;

	public UpdateCheckThread() {
		this.setName(Messages.getString(UpdateCheckThread.class, "threadName"));
		// nothing stops the thread: it must not keep the application from exiting
		this.setDaemon(true);
	}

	@Override
	public void run() {

		try {
			sleep(10000);
		} catch (InterruptedException e1) {
			L.error("wait sleep was interrupted", e1);
		}

		// Interrupted sleeps are only logged, so an interrupt does not end the loop.
		while (!stopped) {
			checkForUpdateInfo();
			try {
				sleep(this.sleepTime);
			} catch (InterruptedException e) {
				L.error("Cannot sleep UpdateCheckThread ", e);
			}
		}

	}

	private String getWorkspacePath() {
		String result = null;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IPath path = root.getLocation();
		result = path.toPortableString();
		return result;
	}

	/**
	 * A root such as "/ws/" has its trailing separator removed and becomes "/ws", the separator,
	 * ".ez", the separator and the notification file name, with no doubled separator.
	 */
	private String getUpdateNotifFileStr() {
		String result = null;
		String workspace = getWorkspacePath();
		if (workspace != null) {
			if (workspace.endsWith("/") || workspace.endsWith("\\")) {
				workspace = workspace.substring(0, workspace.length() - 1);
			}

			result = workspace.concat(SEPARATOR).concat(EZSAP).concat(SEPARATOR)
					.concat(UpdatePropertiesFile.UPDATE_FILE_NOTIFICATION);
		}
		return result;
	}

	private boolean fileExists(String fileString) {
		boolean result = false;
		if (fileString != null) {
			File file = new File(fileString);
			result = file.exists();
		}
		return result;
	}

	private void checkForUpdateInfo() {
		// The path is worked out once and cached, so later checks do not read the workspace
		// location again.
		if (this.updateNotifFileStr == null) {
			this.updateNotifFileStr = getUpdateNotifFileStr();
		}

		if (fileExists(this.updateNotifFileStr)) {
			L.debug("try to fetch from file: {}", updateNotifFileStr);
			UpdatePropertiesFile file = new UpdatePropertiesFile(updateNotifFileStr);
			List<UpdateConfiguration> propertiesData = file.getPropertiesData();

			Iterator<UpdateConfiguration> it = propertiesData.iterator();
			while (it.hasNext()) {
				UpdateConfiguration up = it.next();
				L.debug("{} ;{} ;{} ;{} ;{}", up.getProjectName(),
						up.getProjectType(), up.getServerConfiguration(),
						up.getStatus(), up.getDate());
			}

			// Runs on this thread, so the next check starts only after these analyses finish and
			// the sleep ends.
			UpdateAnalysisController analysisController = new UpdateAnalysisController(propertiesData, file);
			analysisController.execute();
			List<UpdateConfiguration> running = analysisController.getRunningConfig();
			if (!running.isEmpty()) {
				//store into properties file
				file.store();
			}
		}
	}

}
