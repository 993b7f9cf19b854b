package com.ez.internal.utils;

import com.ez.internal.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes statuses to the Error Log of the plug-in named by the status and, on request, shows them
 * to the user in an error dialog. Outside the platform the statuses go to the slf4j log.
 */
public class LogUtil {

	private static final Logger L = LoggerFactory.getLogger(LogUtil.class);

	private LogUtil() {
	}

	/**
	 * Logs the status, and shows it in an error dialog when show is true.
	 */
	public static void displayErrorMessage(IStatus status, boolean show) {
		displayErrorMessage(status, null, show);
	}

	/**
	 * Logs an error of the plug-in with the message and the exception, and shows it in an error
	 * dialog when show is true.
	 */
	public static void displayErrorMessage(Throwable e, String message, Plugin plugin, boolean show) {
		displayErrorMessage(e, message, null, plugin, show);
	}

	/**
	 * As {@link #displayErrorMessage(Throwable, String, Plugin, boolean)}, the dialog having the
	 * given title.
	 */
	public static void displayErrorMessage(Throwable e, String message, String title, Plugin plugin, boolean show) {
		Bundle bundle = plugin == null ? null : plugin.getBundle();
		String pluginId = bundle == null ? Activator.PLUGIN_ID : bundle.getSymbolicName();
		displayErrorMessage(new Status(IStatus.ERROR, pluginId, message, e), title, show);
	}

	/**
	 * Logs a status of the given severity for the bundle (no dialog).
	 */
	public static void log(int severity, String message, Throwable e, Bundle bundle) {
		String pluginId = bundle == null ? Activator.PLUGIN_ID : bundle.getSymbolicName();
		log(new Status(severity, pluginId, message, e));
	}

	private static void displayErrorMessage(final IStatus status, final String title, boolean show) {
		log(status);
		if (show && PlatformUI.isWorkbenchRunning()) {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					ErrorDialog.openError(display.getActiveShell(), title, null, status);
				}
			});
		}
	}

	private static void log(IStatus status) {
		if (Platform.isRunning()) {
			Bundle bundle = Platform.getBundle(status.getPlugin());
			if (bundle == null) {
				bundle = FrameworkUtil.getBundle(LogUtil.class);
			}
			if (bundle != null) {
				Platform.getLog(bundle).log(status);
				return;
			}
		}
		String text = status.getPlugin() + ": " + status.getMessage(); //$NON-NLS-1$
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			L.error(text, status.getException());
			break;
		case IStatus.WARNING:
			L.warn(text, status.getException());
			break;
		default:
			L.info(text, status.getException());
		}
	}
}
