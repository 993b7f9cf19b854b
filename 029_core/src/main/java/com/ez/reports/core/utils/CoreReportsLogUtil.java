/*
 * Wraps each message in an Eclipse Status under the plugin id "com.ez.reports.core" and passes it
 * to LogUtil.displayErrorMessage with false. The ok, debug and info methods log only while their
 * public flags are set; warn and err always log.
 */
package com.ez.reports.core.utils;

import com.ez.internal.utils.LogUtil;

import org.eclipse.core.runtime.Status;

/**
 * Logging helpers for the core reports plugin, reporting through LogUtil.
 *
 */
public class CoreReportsLogUtil {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5737-B16\n" +
            "\uFFFD\uFFFD Copyright Northwind Inc. 2003, 2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Northwind Inc.\n\n";
    
    /**
     * Debug is on by default while OK and INFO are off, so ok and info calls are dropped until a
     * caller sets their flags.
     */
    public static boolean DEBUG = true;
    public static boolean OK = false;
    public static boolean INFO = false;
    
    public static void log(int severity, int code, String message, Throwable t) {
        LogUtil.displayErrorMessage(new Status(severity, "com.ez.reports.core", code, message, t), false);
    }
    
    public static void ok(String message) {
        if(OK) {
            log(Status.OK, 0, message, null);
        }
    }
    
    public static void debug(String message) {
        if(DEBUG) {
            // Debug messages use INFO severity, as info does, and differ from info messages only
            // by code 1.
            log(Status.INFO, 1, message, null);
        }
    }
    
    public static void info(String message) {
        if(INFO) {
            log(Status.INFO, 2, message, null);
        }
    }
    
    public static void warn(String message, Throwable t) {
        log(Status.WARNING, 3, message, t);
    }
    
    public static void err(String message, Throwable t) {
        log(Status.ERROR, 4, message, t);
    }
}
