package com.ez.navigator.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Useful log methods.<br>
 * The methods that receives log text as argument must receive translated parameters.
 *
 */
public class EZNavigatorLogUtil {
  public static final String COPYRIGHT =
      "\n\n" + //$NON-NLS-1$ 
          "Licensed Materials - Property of Acme\n" + //$NON-NLS-1$ 
          "5737-B16\n" + //$NON-NLS-1$ 
          "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + //$NON-NLS-1$ 
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$ 
          "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$  

//** severity flags *//
   public static boolean DEBUG = true;
   /**
    * These flags and DEBUG are public and mutable, so any caller can silence ok, debug and info
    * output; warn and err always log.
    */
   public static boolean OK = true;
   public static boolean INFO = true;

   public static void log(int severity, int code, String message, Throwable exception) {
      // Every entry goes through Activator.log under the plugin id "com.ez.navigator".
      Activator.log.log(new Status(severity, "com.ez.navigator", code, message, //$NON-NLS-1$
            exception));
   }

   /**
    * Logs all actions.
    * 
    * @param message
    */
   public static void ok(String message) {
      if (OK)
         log(IStatus.OK, IStatus.OK, message, null);
   }

   /**
    * Logs all debug messages.
    * 
    * @param message
    */
   public static void debug(String message) {
      // Debug output is written at INFO severity with code INFO (1); info uses code INFO+1 (2), so
      // the two can be told apart in the log.
      if (DEBUG)
         log(IStatus.INFO, IStatus.INFO, message, null);
   }

   /**
    * Logs informational messages.
    * 
    * @param message
    */
   public static void info(String message) {
      if (INFO)
         log(IStatus.INFO, IStatus.INFO + 1, message, null);
   }

   /**
    * Logs warnings.
    * 
    * @param message
    * @param exception
    */
   public static void warn(String message, Throwable exception) {
      // The code is WARNING+1, i.e. 3, while err reuses ERROR (4) as its code.
      log(IStatus.WARNING, IStatus.WARNING + 1, message, exception);
   }

   /**
    * Logs errors.
    * 
    * @param message
    * @param exception
    */
   public static void err(String message, Throwable exception) {
      log(IStatus.ERROR, IStatus.ERROR, message, exception);
   }
}
