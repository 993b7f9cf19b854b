package com.ez.cobol.callgraph.log;

import com.ez.internal.utils.LogUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The Class GuiErrorLog.
 *
 */
public class GuiErrorLog {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/** The Debug. */
	public static boolean DEBUG = true;

	/** The Ok. */
	public static boolean OK = false;

	/** The Info. */
	public static boolean INFO = false;

	/**
	 * Every entry carries the plug-in id "com.ez.cobol.callgraph". The code shows which method
	 * made it: 0 ok, 1 debug, 2 info, 3 warn, 4 err.
	 */
	public static void log(int severity, int code, String message, Throwable exception) {
		Status status = new Status(severity, "com.ez.cobol.callgraph", code, message, exception);

		LogUtil.displayErrorMessage(status, false);
	}

	/**
	 * Ok.
	 *
	 * @param message the message
	 */
	public static void ok(String message) {
		if (OK) {
			log(IStatus.OK, 0, message, null);
		}
	}

	/**
	 * Debug.
	 *
	 * @param message the message
	 */
	public static void debug(String message) {
		// DEBUG starts true, so debug messages are logged by default, with the same INFO severity
		// as info().
		if (DEBUG) {
			log(IStatus.INFO, 1, message, null);
		}
	}

	/**
	 * Info.
	 *
	 * @param message the message
	 */
	public static void info(String message) {
		if (INFO) {
			log(IStatus.INFO, 2, message, null);
		}
	}

	/**
	 * Warn.
	 *
	 * @param message the message
	 * @param e       the e
	 */
	public static void warn(String message, Throwable e) {
		// Warnings and errors ignore the flags and are always logged.
		log(IStatus.WARNING, 3, message, e);
	}

	/**
	 * Err.
	 *
	 * @param message the message
	 * @param e       the e
	 */
	public static void err(String message, Throwable e) {
		log(IStatus.ERROR, 4, message, e);
	}
}
