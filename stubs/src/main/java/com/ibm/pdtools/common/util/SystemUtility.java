/*
 * Stand-in for SystemUtility of the PD Tools common plug-in (a host product that can't be had):
 * the workspace metadata folder and a plain message box, as the 039, 040 and 042 parts call them.
 */
package com.ibm.pdtools.common.util;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class SystemUtility {

	/**
	 * The workspace's .metadata folder; throws IllegalStateException when no workspace is running.
	 */
	public static String getWorkspaceMedataPath() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".metadata").toOSString(); //$NON-NLS-1$
	}

	/**
	 * Shows a modal message box with an OK button, on the UI thread.
	 */
	public static void messagebox(final String title, final String message) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.open(MessageDialog.INFORMATION, Display.getDefault().getActiveShell(), title, message, SWT.NONE);
			}
		});
	}

}
