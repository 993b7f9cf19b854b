/*
 * Routes plug-in log messages through the Eclipse StatusManager with the LOG style, tagging each
 * with this plug-in id and a code from 0 (ok) to 4 (error). Public static flags switch the ok,
 * debug and info levels on or off, while warn and err always log.
 */
package com.ez.ezsource.versioning.internal;

import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class GuiErrorLog {
 public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\uFFFD\uFFFD Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Debug messages are logged by default, at INFO severity with code 1; ok and info messages stay
   * off until their flags are set.
   */
  public static boolean DEBUG = true;
  public static boolean OK = false;
  public static boolean INFO = false;

  public static void log(int severity, int code, String message, Throwable exception) {
  	StatusManager.getManager().handle(new Status(severity, "com.ez.ezsource.versioning", code, message, exception), StatusManager.LOG);
  }

  public static void ok(String message) {
  	if (OK) {
      log(Status.OK, 0, message, null);
    }
  }

  public static void debug(String message) {
  	if (DEBUG) {
      log(Status.INFO, 1, message, null);
    }
  }

  public static void info(String message) {
  	if (INFO) {
      log(Status.INFO, 2, message, null);
    }
  }

  public static void warn(String message, Throwable exception) {
  	log(Status.WARNING, 3, message, exception);
  }

  public static void err(String message, Throwable exception) {
  	log(Status.ERROR, 4, message, exception);
  }
}
