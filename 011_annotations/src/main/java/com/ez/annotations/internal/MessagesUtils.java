package com.ez.annotations.internal;

/**
 * Texts shared by the annotation jobs.
 */
public class MessagesUtils {

	/**
	 * COPYRIGHT = {@value}
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private MessagesUtils() {
	}

	/**
	 * @return the task name a job shows while it waits for leave to run
	 */
	public static String getAskForPermissionMsg() {
		return Messages.getString(MessagesUtils.class, "askForPermission"); //$NON-NLS-1$
	}
}
