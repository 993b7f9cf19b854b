/*
 * Gives the plugin one shared logger reached through static level methods, each of which gets the
 * singleton and forwards to the wrapper's matching level. The wrapper is built lazily from the
 * trace file name and the workspace metadata path, with the default path used instead when that
 * lookup throws.
 */
package com.ibm.pdtools.debugtool.dtlma.ui.logging;

import com.ibm.pdtools.common.util.SystemUtility;

public class LogManager {

	private static LogManager		INSTANCE		= new LogManager();
	private boolean					_haveInited		= false;
	private LogWrapper				logWrapper 		= null;
	public static final String		logFileName		= ".com.ibm.pdtools.debugtool.dtlma.trace.log";

	// Singleton
	public static LogManager getSingleton() {
		// _haveInited is set only when the workspace-path lookup succeeds, so after a failure init
		// runs again on every call; because LogWrapper caches by name, each retry returns the same
		// wrapper.
		if (!INSTANCE._haveInited)
			INSTANCE.init();
		return INSTANCE;
	}

	public void init() {
		try {
			logWrapper = LogWrapper.getLog(logFileName, SystemUtility.getWorkspaceMedataPath());
			_haveInited = true;
		} catch (Exception e) {
			// Passes no path, so LogWrapper falls back to its own default path lookup.
			logWrapper = LogWrapper.getLog(logFileName);
		}
	}

	public static void log(Object msg) {
		getSingleton().logMessage(msg);
	}

	/**
	 * Goes back through the static info, so plain log messages are recorded at INFO level.
	 */
	public void logMessage(Object msg) {
		info(msg);
	}

	public void debugMessage(Object msg) {
		logWrapper.debug(msg);
	}

	public void infoMessage(Object msg) {
		logWrapper.info(msg);
	}

	public void warnMessage(Object msg) {
		logWrapper.warn(msg);
	}

	public void errorMessage(Object msg) {
		logWrapper.error(msg);
	}

	public void fatalMessage(Object msg) {
		logWrapper.fatal(msg);
	}

	public static void debug(Object msg) {
		getSingleton().debugMessage(msg);
	}

	public static void info(Object msg) {
		getSingleton().infoMessage(msg);
	}

	public static void warn(Object msg) {
		getSingleton().warnMessage(msg);
	}

	public static void error(Object msg) {
		getSingleton().errorMessage(msg);
	}

	public static void fatal(Object msg) {
		getSingleton().fatalMessage(msg);
	}

}
