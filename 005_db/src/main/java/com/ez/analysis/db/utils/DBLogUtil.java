package com.ez.analysis.db.utils;

import com.ez.internal.utils.LogUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Logging utility used to write information in the Error Log.
 * 
 * @see com.ez.internal.utils.LogUtil
 */
public class DBLogUtil {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n"; //$NON-NLS-1$

    /**
     * Public mutable switches. Setting DEBUG, OK or INFO to false makes debug(), ok() or info()
     * drop their messages. warn() and err() have no switch and always log.
     */
    public static boolean DEBUG = true;

    public static boolean OK = true;

    public static boolean INFO = true;

    /**
     * Writes the message in Error log view
     * 
     * @param severity      severity of the message ( OK, DEBUG, WARN, ERROR)
     * @param code          message error cod
     * @param message       message
     * @param exception     (optional) exception
     */
    public static void log(int severity, int code, String message, Throwable exception) {
        // Every entry is reported under the plug-in id "com.ez.analysis.db", whichever caller
        // produced it.
        LogUtil.displayErrorMessage(new Status(severity, "com.ez.analysis.db", code, message, exception), false); //$NON-NLS-1$
    }

    /**
     * Writes the message in Error log view with OK severity
     * 
     * @param message   message
     */

    public static void ok(String message) {
        // OK entries use severity and code IStatus.OK, which is 0.
        if (OK)
            log(IStatus.OK, IStatus.OK, message, null);
    }

    /**
     * Writes a debug message in Error log view with INFO severity
     * 
     * @param message   message
     */
    public static void debug(String message) {
        // Debug entries share INFO severity with info(). Only the code tells them apart:
        // IStatus.INFO, which is 1, here versus 2 in info().
        if (DEBUG)
            log(IStatus.INFO, IStatus.INFO, message, null);
    }

    /**
     * Writes the message in Error log view with INFO severity
     * 
     * @param message   message
     */
    public static void info(String message) {
        // The code is IStatus.INFO + 1, which is 2. This keeps these entries distinguishable from
        // debug() entries of the same severity.
        if (INFO)
            log(IStatus.INFO, IStatus.INFO + 1, message, null);
    }

    /**
     * Writes the message in Error log view with WARNING severity
     * 
     * @param message   message
     * @param exception
     */
    public static void warn(String message, Throwable exception) {
        // The code is IStatus.WARNING + 1, which is 3. It is not the severity value itself, unlike
        // err().
        log(IStatus.WARNING, IStatus.WARNING + 1, message, exception);
    }

    /**
     * Writes the message in Error log view with ERROR severity
     * 
     * @param message   message
     * @param exception
     */
    public static void err(String message, Throwable exception) {
        log(IStatus.ERROR, IStatus.ERROR, message, exception);
    }

}
