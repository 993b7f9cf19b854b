package com.ibm.pdtools.dtcc.ui.actions;

import com.ibm.pdtools.common.util.SystemUtility;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Log util. depends on apache log4j library.
 * 
 */
public class LogWrapper {

	public static final String COPY_RIGHT = " Licensed Materials - Property of Example Corp " + 
			"5655-W70: Debug Tool for z/OS " +	"Copyright Example Corp. 2009," + " 2012 " +
			"All Rights Reserved. " + "US Government Users Restricted Rights " +
			"- Use, duplication or disclosure " + "restricted by GSA ADP Schedule" + 
			" Contract with Example Corp.";
	

 
	private Logger logger = null;
	private String posFlag = "";
	/**
	 * One wrapper per log name. The first request for a name fixes its file path and appenders,
	 * and later paths for that name are ignored.
	 */
	private static HashMap<String, LogWrapper> instances = new HashMap<String, LogWrapper>();
	
	
	public static final String LOG_FILE_NAME = ".com.ibm.pdtools.debugtool.dtcc.trace.log";
	
	
	/**
	 * Constructor.
	 */
	private LogWrapper() {
		logger = Logger.getLogger(getClass());
	}

	/**
	 * Constructor.
	 * 
	 * @param logName  The name of log file.
	 * @param logPath  Directory to save the log file in.
	 */
	private LogWrapper(String logName,String logPath) {
		logger = Logger.getLogger(logName);
		RollingFileAppender appender = new RollingFileAppender();

		// A null or blank path falls back to the workspace metadata path, or to "" if that lookup
		// throws.
		if(logPath == null || logPath.trim().equals("")){
			logPath = getDefaultLogPath();
		}

		File file = new File(logPath);
		if(!file.exists()){
			// Only the final directory level is created.
			file.mkdir();
		}

		if("".equals(logPath)){
			appender.setFile(logName);
		}else{
			appender.setFile(logPath + "/" + logName);
		}
		// Not appending, so each new wrapper truncates the existing log file.
		appender.setAppend(false);

		// 10M
		appender.setMaxFileSize("10240KB");
		// The active file plus five backups gives at most six files of 10240 KB, about 60 MB.
		appender.setMaxBackupIndex(5);
		// Columns are date, milliseconds since start, level padded to five, then the message.
		appender.setLayout(new PatternLayout("[%d] %-5r %-5p  -- %m%n"));
		// Must run after the setters so the file is opened with these settings.
		appender.activateOptions();
		// also echo to System.out
		ConsoleAppender console = new ConsoleAppender(new PatternLayout("[%d] %-5r %-5p  -- %m%n"), "System.out");
		logger.addAppender(appender);
		logger.addAppender(console);
	}

	/**
	 * 
	 * @return  Default log object.
	 */
	public static LogWrapper getLog(){
		return getLog(null);
	}


	/**
	 * Instance the Log via the log file name and save log files to default log path.
	 *  
	 * @param logName  Log file name.
	 * @return Instanced Log object.
	 */
	public static LogWrapper getLog(String logName){
		return getLog(logName, null);
	}

	/**
	 *  Instance the Log via the log file name and save log files to log path.
	 * 
	 * @param logName  Log file name.
	 * @param logPath  Absolute path to save log files.
	 * @return Instanced Log object.
	 */
	public static synchronized LogWrapper getLog(String logName,String logPath){
		if(logName == null||logName.trim().equals("")){
			logName = LOG_FILE_NAME;
		}
		if(!instances.containsKey(logName)){
			LogWrapper logging = new LogWrapper(logName,logPath);
			instances.put(logName, logging);
		}
		return instances.get(logName);
	}

	/**
	 * Logging as info level.
	 * 
	 * @param msg  Logging messages.
	 */
	public synchronized void info(Object msg){
		getCaller();
		// getCaller changes posFlag only when it finds a LogManager frame. Direct calls keep the
		// flag from the previous call.
		msg = msg + " --" + posFlag;
		logger.info(msg);
	}

	/**
	 * Logging as info level and show stack traces of exception.
	 * 
	 * @param msg  Logging messages.
	 * @param t  Exception to show the stack traces.
	 */
	public synchronized void info(Object msg, Throwable t){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.info(msg, t);
	}

	/**
	 * Debug as debug level.
	 * 
	 * @param msg  Logging messages.
	 */
	public synchronized void debug(Object msg){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.debug(msg);
	}

	/**
	 * Debug as debug level and show stack traces of exception.
	 * 
	 * @param msg  Logging messages.
	 * @param t    Exception to show the stack traces.
	 */
	public synchronized void debug(Object msg, Throwable t){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.debug(msg, t);
	}

	public synchronized void warn(Object msg){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.warn(msg);
	}

	public synchronized void warn(Object msg, Throwable t){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.warn(msg, t);
	}

	public synchronized void error(Object msg){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.error(msg);
	}

	public synchronized void error(Object msg, Throwable t){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.error(msg, t);
	}

	public synchronized void fatal(Object msg){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.fatal(msg);
	}

	public synchronized void fatal(Object msg, Throwable t){
		getCaller();
		msg = msg + " --" + posFlag;
		logger.fatal(msg, t);
	}

	// records the first caller outside LogManager as the position flag
	private void getCaller(){          
        StackTraceElement[] stack = new Throwable().getStackTrace();        
        for(int i = 0; i < stack.length - 1; i++){
            // Finds the last LogManager frame in the run. For LogManager.info the stack is
            // getCaller, info, infoMessage, LogManager.info, then the caller, so the caller is
            // tagged, e.g. "[ a.Foo.bar(Foo.java:42) ]".
            if(stack[i].getClassName().equals(LogManager.class.getName())
               && !stack[i + 1].getClassName().equals(LogManager.class.getName())){
            	posFlag =     "[ " + stack[i + 1].getClassName() + "."
                    + stack[i + 1].getMethodName() + "("
                    + stack[i + 1].getFileName() + ":"
                    + stack[i + 1].getLineNumber() + ") ]";        
                break;            
            }        
        }
    } 

	/**
	 * Returns "" rather than throwing when the workspace path is unavailable.
	 */
	private static String getDefaultLogPath(){
		String logPath = "";
		try{
			logPath = SystemUtility.getWorkspaceMedataPath();
		}catch (Exception e) {
			logPath = "";
		}
		return logPath;
	}
}
