/*
 * Logging facade that wraps each message in an Eclipse Status carrying this plugin's id and a
 * fixed code per level, 0 for ok up to 4 for err, then hands it to LogUtil.displayErrorMessage.
 */
package com.ez.annotations.internal;

import com.ez.internal.utils.LogUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Logging utils for annotations
 */
public class AnnotationsLogUtil {

   /**
    * COPYRIGHT = {@value}
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   /**
    * Public mutable switches: clearing one silences ok, debug or info calls; warn and err have no
    * switch and always log.
    */
   public static boolean DEBUG = true;
   public static boolean OK = true;
   public static boolean INFO = true;

   // ---------------------------------------------------------------------------------------------

   public static void log(int severity, int code, String message, Throwable exception) {
      LogUtil.displayErrorMessage(new Status(severity, Activator.PLUGIN_ID, code, message, exception), false);
   }

   public static void ok(String message) {
      if (OK) {
         log(IStatus.OK, 0, message, null);
      }
   }

   public static void debug(String message) {
      if (DEBUG) {
         // Debug and info share INFO severity, so only the code, 1 versus 2, tells them apart.
         log(IStatus.INFO, 1, message, null);
      }
   }

   public static void info(String message) {
      if (INFO) {
         log(IStatus.INFO, 2, message, null);
      }
   }

   public static void warn(String message, Throwable exception) {
      log(IStatus.WARNING, 3, message, exception);
   }

   public static void err(String message, Throwable exception) {
      log(IStatus.ERROR, 4, message, exception);
   }

   // ---------------------------------------------------------------------------------------------

}
