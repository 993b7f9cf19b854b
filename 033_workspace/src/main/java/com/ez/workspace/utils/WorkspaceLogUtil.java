/*
 * Wraps a message and an optional exception in a Status of the com.ez.workspace plug-in and passes
 * it to LogUtil.displayErrorMessage with false as its second argument.
 */
package com.ez.workspace.utils;

import com.ez.internal.utils.LogUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Log methods of the workspace plug-in; the texts given must be translated.
 */
public class WorkspaceLogUtil {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	/**
	 * Public switch: while false, info messages are dropped; warnings and errors are always passed
	 * on.
	 */
	public static boolean INFO = true;

	public static void log(int severity, int code, String message, Throwable exception) {
		LogUtil.displayErrorMessage(new Status(severity, "com.ez.workspace", code, message, exception), false); //$NON-NLS-1$
	}

	public static void info(String message) {
		// The status code is the severity plus one: INFO (1) gives 2, WARNING (2) gives 3, while
		// err uses ERROR (4) itself.
		if (INFO)
			log(IStatus.INFO, IStatus.INFO + 1, message, null);
	}

	public static void warn(String message, Throwable exception) {
		log(IStatus.WARNING, IStatus.WARNING + 1, message, exception);
	}

	public static void err(String message, Throwable exception) {
		log(IStatus.ERROR, IStatus.ERROR, message, exception);
	}
}
