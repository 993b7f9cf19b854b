package com.ez.mainframe.projects.utils;

import com.ez.ezsource.connection.EZSourceLockException;
import com.ez.internal.utils.LogUtil;
import com.ez.mainframe.projects.Activator;
import com.ez.mainframe.projects.internal.Messages;

import java.util.concurrent.ExecutionException;

/**
 * Handles the {@code ExecutionException} thrown by ProjectHandler#execute method.<br>
 * 
 *
 */
public class ExecutionExceptionHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * Checks if the {@code ExecutionException} cause is {@code EZSourceLockException} and displays a user-friendly error message
	 * @param e the exception to check
	 * @param projectName name of the project shown in the message
	 */
	public static void checkForEZSourceLockException(ExecutionException e, String projectName) {
		// Only the direct cause is inspected. A lock exception wrapped one level deeper is not
		// recognized, and any other cause is ignored without a message.
		Throwable cause = e.getCause();
		if (cause != null && cause instanceof EZSourceLockException) {
			// The outer exception is passed on, not its cause. The project name fills the
			// placeholder of the message text.
			LogUtil.displayErrorMessage(e, 
					Messages.getString(ExecutionExceptionHandler.class, "project.lock.exception.text", new String[] {projectName}), //$NON-NLS-1$
					Activator.getDefault(), false);
		}
	}

}
