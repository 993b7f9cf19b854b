/*
 * Keeps one log4j logger per log name, each writing to a rolling file and to standard output, and
 * tags messages with the code location that called through LogManager. getLog builds and caches
 * wrappers under a class-wide lock. Each level method first runs getCaller, which stores the
 * location in the shared posFlag field, and then appends that field to the message. These methods
 * are synchronized so that one thread's location does not end up in another thread's message.
 */
package com.ibm.pdtools.bjfd.ui.actions;

import com.ibm.pdtools.common.util.SystemUtility;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LogWrapper {
	public static final String COPY_RIGHT = " Licensed Materials - Property of Example Corp. 5655-W70: Debug Tool for z/OS "
			+ "Copyright Example Corp. 2009, 2012 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	private Logger logger = null;

	/**
	 * Holds the last caller location found by getCaller. It starts empty and keeps its previous
	 * value when no LogManager frame is on the stack.
	 */
	private String posFlag = "";

	private static HashMap<String, LogWrapper> instances = new HashMap<String, LogWrapper>();

	public static final String LOG_FILE_NAME = ".com.ibm.pdtools.debugtool.jcl.trace.log";

	public static LogWrapper getLog() {

		return getLog(null);
	}

	public static LogWrapper getLog(String logName) {

		return getLog(logName, null);
	}

	public synchronized static LogWrapper getLog(String logName, String logPath) {

		// A null or blank name falls back to the default file name, so getLog() and getLog("")
		// share one wrapper.
		if (logName == null || logName.trim().equals("")) {
			logName = LOG_FILE_NAME;
		}
		// Keyed by name only: a later call with the same name but another path returns the first
		// wrapper, which still writes to its original file.
		if (!instances.containsKey(logName)) {
			LogWrapper logging = new LogWrapper(logName, logPath);
			instances.put(logName, logging);
		}
		return instances.get(logName);
	}

	private LogWrapper() {

		logger = Logger.getLogger(this.getClass());
	}

	private LogWrapper(String logFile, String logPath) {

		logger = Logger.getLogger(logFile);

		RollingFileAppender rollFile = new RollingFileAppender();

		if (logPath == null || logPath.trim().equals("")) {

			logPath = getDefaultLogPath();
		}

		File logDir = new File(logPath);

		if (!logDir.exists()) {

			// mkdir creates only the last directory of the path, not missing parents.
			logDir.mkdir();
		}

		// An empty path puts the file relative to the process working directory.
		if (logPath.equals(""))
			rollFile.setFile(logFile);
		else
			rollFile.setFile(logPath + "/" + logFile);

		// Each new wrapper truncates any existing file. The file rolls at 10240 KB and keeps five
		// backups, and the pattern prints the date, milliseconds since startup, the level padded
		// to five characters, then the message.
		rollFile.setAppend(false);
		rollFile.setMaxFileSize("10240KB");
		rollFile.setMaxBackupIndex(5);
		rollFile.setLayout(new PatternLayout("[%d] %-5r %-5p  -- %m%n"));
		// activateOptions opens the file with the settings above, so it must come after them.
		rollFile.activateOptions();

		ConsoleAppender coneAppender = new ConsoleAppender(new PatternLayout(
				"[%d] %-5r %-5p  -- %m%n"), "System.out");

		logger.addAppender(rollFile);
		logger.addAppender(coneAppender);

	}

	public synchronized void info(Object msg) {

		getCaller();

		// Object += String turns msg into a String, so a null msg is logged as "null --" plus the
		// location.
		msg += " --" + posFlag;

		logger.info(msg);
	}

	public synchronized void info(Object msg, Throwable t) {
		getCaller();

		msg += " --" + posFlag;

		logger.info(msg, t);
	}

	public synchronized void debug(Object msg) {

		getCaller();

		msg += " --" + posFlag;

		logger.debug(msg);
	}

	public synchronized void debug(Object msg, Throwable t) {
		getCaller();

		msg += " --" + posFlag;

		logger.debug(msg, t);
	}

	public synchronized void warn(Object msg) {

		getCaller();

		msg += " --" + posFlag;

		logger.warn(msg);
	}

	public synchronized void warn(Object msg, Throwable t) {
		getCaller();

		msg += " --" + posFlag;

		logger.warn(msg, t);
	}

	public synchronized void error(Object msg) {
		getCaller();

		msg += " --" + posFlag;

		logger.error(msg);
	}

	public synchronized void error(Object msg, Throwable t) {
		getCaller();

		msg += " --" + posFlag;

		logger.error(msg, t);
	}

	public synchronized void fatal(Object msg) {

		getCaller();

		msg += " --" + posFlag;

		logger.fatal(msg);
	}

	public synchronized void fatal(Object msg, Throwable t) {

		getCaller();

		msg += " --" + posFlag;

		logger.fatal(msg, t);
	}

	// Records the first frame outside LogManager that called into it.
	private void getCaller() {

		final StackTraceElement[] stack = new Throwable().getStackTrace();

		// The loop stops one frame short of the end because it reads index + 1. For the stack
		// getCaller, LogWrapper.info, LogManager.infoMessage, LogManager.info, Foo.bar, the match
		// is at LogManager.info, and posFlag becomes "[ Foo.bar(Foo.java:n) ]".
		for (int index = 0; index < stack.length - 1; index++) {

			if (stack[index].getClassName().equals(LogManager.class.getName())
					&& !stack[index + 1].getClassName().equals(
							LogManager.class.getName())) {
				posFlag = "[ " + stack[index + 1].getClassName() + "."
						+ stack[index + 1].getMethodName() + "("
						+ stack[index + 1].getFileName() + ":"
						+ stack[index + 1].getLineNumber() + ") ]";
				break;
			}

		}

	}

	private static String getDefaultLogPath() {

		String logPath = "";

		try {

			logPath = SystemUtility.getWorkspaceMedataPath();

		} catch (Exception e) {


			// An empty result makes the constructor write to the working directory.
			logPath = "";
		}

		return logPath;
	}

}
