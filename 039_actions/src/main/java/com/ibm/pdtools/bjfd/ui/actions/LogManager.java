/*
 * Gives static logging calls that all route through one lazily initialised LogManager to a
 * LogWrapper, which writes each message with the calling class, method and line appended.
 */
package com.ibm.pdtools.bjfd.ui.actions;

import com.ibm.pdtools.common.util.SystemUtility;

public class LogManager {

	private static LogManager INSTANCE = new LogManager();

	private boolean _haveInited = false;

	private LogWrapper logWrapper = null;

	public static final String LOG_FILE_NAME = ".com.ibm.pdtools.debugtool.jcl.trace.log";


	public static LogManager getSingleton() {

		// _haveInited turns true only after the workspace-path log is built, so after a failed
		// init every call runs init again.
		if (!INSTANCE._haveInited) INSTANCE.init();

		return INSTANCE;

	}

	public void init() {

		try {

			logWrapper = LogWrapper.getLog(LOG_FILE_NAME,
					SystemUtility.getWorkspaceMedataPath());
			_haveInited = true;

		} catch (Exception e) {

			// The fallback wrapper uses the default log path. LogWrapper caches by name only, so a
			// later successful retry gets this same instance back.
			logWrapper = LogWrapper.getLog(LOG_FILE_NAME);
		}

	}

	public static void log(Object msg) {

		getSingleton().logMessage(msg);
	}

	/**
	 * Plain log calls are written at info level.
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
