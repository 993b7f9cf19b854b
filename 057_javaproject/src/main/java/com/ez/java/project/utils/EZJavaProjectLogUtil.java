package com.ez.java.project.utils;

import com.ez.java.project.internal.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes to the log of the Java projects plug-in (the Error Log view), or to the application log
 * when the plug-in is not running. The texts given must already be translated.
 */
public class EZJavaProjectLogUtil {

	private static final Logger L = LoggerFactory.getLogger(EZJavaProjectLogUtil.class);

	private EZJavaProjectLogUtil() {
	}

	public static void warn(String message, Throwable exception) {
		log(IStatus.WARNING, message, exception);
	}

	public static void err(String message, Throwable exception) {
		log(IStatus.ERROR, message, exception);
	}

	private static void log(int severity, String message, Throwable exception) {
		Activator plugin = Activator.getDefault();
		if (plugin != null) {
			plugin.getLog().log(new Status(severity, Activator.PLUGIN_ID, message, exception));
		} else if (severity == IStatus.ERROR) {
			L.error(message, exception);
		} else {
			L.warn(message, exception);
		}
	}
}
