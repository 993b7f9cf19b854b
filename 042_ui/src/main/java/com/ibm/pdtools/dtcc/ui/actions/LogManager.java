/*
 * Routes messages at five levels to one shared LogWrapper, whose methods prefix each message with
 * the caller's class, method and line. getSingleton runs init when it has not yet succeeded. init
 * asks for a trace log in the workspace metadata folder. If that throws, it falls back to the
 * wrapper's default location. log is a shortcut for info.
 */
package com.ibm.pdtools.dtcc.ui.actions;

import com.ibm.pdtools.common.util.SystemUtility;

/**
 * Class for Log. depends apache log4j library.
 * 
 *
 */
public class LogManager {
	private static LogManager INSTANCE = new LogManager();
	// whether the log environment has been initialized.
	private boolean _haveInited = false;
	
	private LogWrapper logWrapper = null;//logging

	public static final String LOG_FILE_NAME = ".com.ibm.pdtools.debugtool.dtcc.trace.log";

	public static LogManager getSingleton() {
		// init sets _haveInited only on success, so after a fallback every later call runs init
		// again and retries the metadata path.
		if (!INSTANCE._haveInited) {
			INSTANCE.init();
		}
		return INSTANCE;
	}

	public void init() {
		try {
			logWrapper = LogWrapper.getLog(LOG_FILE_NAME,SystemUtility.getWorkspaceMedataPath());
			_haveInited = true;
		}catch (Exception e) {
			// any exception during setting up the logging
			// file then fall back to the default log location
			logWrapper = LogWrapper.getLog(LOG_FILE_NAME);
		}
	}

	public static void log(Object msg){
		getSingleton().logMessage(msg);
	}
	
	public void logMessage(Object msg) {
		// Goes back through the static info, and so through getSingleton, instead of calling
		// logWrapper directly.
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
