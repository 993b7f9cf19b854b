/*
 * On start, the plug-in records itself as the shared instance and builds an EclipseClientAdapter
 * from this host's address and the workspace root path. It then starts the client's keep-alive
 * thread and schedules a system job that waits for a workbench window before running the
 * contributed initializers on the UI thread. stop stops that thread, disposes the client returned
 * by ClientAdapter.getClient and clears the shared instance. addSettings forwards a server's
 * database settings to the com.ez.internal plug-in when that plug-in is started.
 */
package com.ez.workspace;

import com.ez.workspace.init.Initializer;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.ClientAliveThread;
import com.ez.workspace.mu.client.EclipseClientAdapter;
import com.ez.workspace.mu.client.EclipseClientAliveThread;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The workspace plug-in: it makes the client of the multi-user servers and its keep-alive thread,
 * and runs the initializers contributed at {@value #INITIALIZERS_POINT} once the workbench has a
 * window.
 */
public class Activator extends AbstractUIPlugin {

	private static final Logger L = LoggerFactory.getLogger(Activator.class);

	public static final String PLUGIN_ID = "com.ez.workspace"; //$NON-NLS-1$

	/** The extension point of the {@link Initializer}s. */
	public static final String INITIALIZERS_POINT = PLUGIN_ID + ".initializers"; //$NON-NLS-1$

	/**
	 * Set in start and cleared in stop, so getDefault returns null outside that span.
	 */
	private static Activator plugin;

	private ClientAliveThread notificationThread;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		String ip;
		try {
			// If the local host name cannot be resolved, the loopback address is used, so start
			// does not fail on that lookup.
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			ip = InetAddress.getLoopbackAddress().getHostAddress();
		}
		ClientAdapter client = new EclipseClientAdapter(ip,
				ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());
		notificationThread = new EclipseClientAliveThread(client);
		notificationThread.start();
		scheduleInitializers();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The null check covers a start that failed before the thread was created.
		if (notificationThread != null) {
			notificationThread.stopThread();
		}
		ClientAdapter.getClient().dispose();
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * The thread that keeps the servers told of the client's shared projects.
	 */
	public ClientAliveThread getNotificationThread() {
		return notificationThread;
	}

	/**
	 * Keeps the database settings of a server, for the database layer.
	 */
	public void addSettings(String serverHost, Properties settings) {
		// The other plug-in is looked up on each call. If it is not started, the settings are
		// dropped with a warning rather than queued.
		com.ez.internal.Activator internal = com.ez.internal.Activator.getDefault();
		if (internal != null) {
			internal.addSettings(serverHost, settings);
		} else {
			L.warn("settings of server {} not kept: plug-in com.ez.internal is not started", serverHost); //$NON-NLS-1$
		}
	}

	private void scheduleInitializers() {
		Job job = new Job("EZ initializers") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// The job reschedules itself every second until a workbench is running with at
				// least one window.
				if (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0) {
					schedule(1000);
					return Status.OK_STATUS;
				}
				// The initializers run later on the display thread, and the job returns right
				// away.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						runInitializers();
					}
				});
				return Status.OK_STATUS;
			}
		};
		// Marked as a system job, so it is kept out of the progress views.
		job.setSystem(true);
		job.schedule(1000);
	}

	private static void runInitializers() {
		// Each initializer is created from its "class" attribute. A failing one is logged, and the
		// remaining initializers still run.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(INITIALIZERS_POINT)) {
			try {
				((Initializer) element.createExecutableExtension("class")).run(); //$NON-NLS-1$
			} catch (CoreException | RuntimeException e) {
				L.error("initializer {} failed", element.getAttribute("class"), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
