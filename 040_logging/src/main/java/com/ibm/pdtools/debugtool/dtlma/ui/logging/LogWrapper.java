/*
 * Builds and caches one log4j logger per log name, each writing to a size-rolled file and to
 * standard output. Callers obtain instances only through getLog, which fills a missing name and
 * creates the file appender on first request. Every level method first walks the current stack to
 * find the code that called LogManager, then appends that position to the message. The position is
 * kept in an instance field, so lookup and use happen inside one synchronized call.
 */
package com.ibm.pdtools.debugtool.dtlma.ui.logging;

import com.ibm.pdtools.common.util.SystemUtility;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LogWrapper {
    
    public static final String COPY_RIGHT =
        " Licensed Materials - Property of IBM " + "5655-W70: Debug Tool for z/OS " +
            "Copyright IBM Corp. 2009, 2012 " + //$NON-NLS-1$ //$NON-NLS-2$
            "All Rights Reserved. " + //$NON-NLS-1$
            "US Government Users Restricted Rights - " + //$NON-NLS-1$
            "Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$ //$NON-NLS-2$

    private Logger logger=null;
    
    /**
     * Holds the position found by the last getCaller; if no LogManager frame is on the stack it
     * keeps its previous value, initially empty.
     */
    private String posFlag="";
    
    /**
     * Keyed by log name and accessed only inside synchronized getLog, so each name maps to exactly
     * one wrapper.
     */
    private static HashMap<String, LogWrapper> instances = new HashMap<String, LogWrapper>();

    public static final String logFileName = ".com.ibm.pdtools.debugtool.dtlma.trace.log";

    

    private LogWrapper() {
        this.logger = Logger.getLogger(getClass());
    }

    private LogWrapper(String logName, String logPath) {
        this.logger = Logger.getLogger(logName);
        RollingFileAppender appender = new RollingFileAppender();
        // A blank path is replaced by the workspace metadata path, or by an empty string when that
        // lookup throws.
        if (logPath == null || logPath.trim().equals("")) {
            logPath = getDefaultLogPath();
        }
        File file = new File(logPath);
        if(!file.exists()){
            file.mkdir();
        }
        // An empty path leaves the file name relative to the process working directory.
        if (logPath.equals("")) {
            appender.setFile(logName);
        } else {
            appender.setFile(logPath + '/' + logName);
        }
        // Append off means each new wrapper truncates the existing file; rolling keeps up to five
        // 10 MB backups.
        appender.setAppend(false);
        appender.setMaxFileSize("10240KB");
        appender.setMaxBackupIndex(5);

        // Prints the date, milliseconds since startup padded to five places, the level padded to
        // five, then the message and a newline.
        appender.setLayout(new PatternLayout("[%d] %-5r %-5p  -- %m%n"));
        appender.activateOptions();
        ConsoleAppender c = new ConsoleAppender(new PatternLayout("[%d] %-5r %-5p  -- %m%n"), ConsoleAppender.SYSTEM_OUT);
        this.logger.addAppender(appender);
        this.logger.addAppender(c);
    }

    public static LogWrapper getLog() {
        return LogWrapper.getLog(null);
    }

    public static LogWrapper getLog(String logName) {
        return LogWrapper.getLog(logName, null);
    }

    public static synchronized LogWrapper getLog(String logName, String logPath) {
        if (logName == null || logName.trim().equals("")) {
            logName = logFileName;
        }
        // The path only matters on first creation; later calls with the same name return the
        // cached wrapper whatever path they pass.
        if (!instances.containsKey(logName)) {
            LogWrapper logging = new LogWrapper(logName, logPath);
            instances.put(logName, logging);
        }
        return instances.get(logName);
    }

    public synchronized void info(Object msg) {
        getCaller();
        // Turns the message into its string form with the caller position attached, e.g. "started
        // --[ Foo.run(Foo.java:42) ]".
        msg =msg + " --" + posFlag;
        this.logger.info(msg);
    }

    public synchronized void info(Object msg, Throwable t) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.info(msg, t);
    }

    public synchronized void debug(Object msg) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.debug(msg);
    }

    public synchronized void debug(Object msg, Throwable t) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.debug(msg, t);
    }

    public synchronized void warn(Object msg) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.warn(msg);

    }

    public synchronized void warn(Object msg, Throwable t) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.warn(msg, t);
    }

    public synchronized void error(Object msg) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.error(msg);

    }

    public synchronized void error(Object msg, Throwable t) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.error(msg, t);
    }

    public synchronized void fatal(Object msg) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.fatal(msg);
    }

    public synchronized void fatal(Object msg, Throwable t) {
        getCaller();
        msg =msg + " --" + posFlag;
        this.logger.fatal(msg, t);
    }

    // Stores the source position of the first caller outside LogManager in posFlag
    private void getCaller(){
        Throwable tranceInfo = new Throwable();
        StackTraceElement[] s = tranceInfo.getStackTrace();
        // Stops one short of the end so s[i+1] is always valid. For frames getCaller, info,
        // infoMessage, LogManager.info, Foo.run, the first LogManager frame followed by a
        // non-LogManager frame is LogManager.info, so Foo.run is recorded.
        for(int i = 0; i<s.length-1;i++){
            if(s[i].getClassName().equals(LogManager.class.getName())){
                if(!s[i+1].getClassName().equals(LogManager.class.getName())){
                    posFlag = "[ " +s[i+1].getClassName()+"."+s[i+1].getMethodName()+"("+ s[i+1].getFileName()+ ":" + s[i+1].getLineNumber()+")" + " ]";
                    break;
                }
            }
        }
    }
    
    /**
     * Never throws; any failure to read the workspace path yields an empty string.
     */
    private static String getDefaultLogPath() {
        String logPath = "";
        try{
            logPath = SystemUtility.getWorkspaceMedataPath();
        }catch(Exception e){
            logPath = "";
        }
        return logPath;
    }
}
