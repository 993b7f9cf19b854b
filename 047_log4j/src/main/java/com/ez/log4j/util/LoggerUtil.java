package com.ez.log4j.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

/**
 * Reconfigures log4j at run time from a property file.
 */
public final class LoggerUtil {

	private LoggerUtil() {
	}

	/**
	 * Reconfigures log4j from the "easy" configuration file, with every file appender writing to
	 * <code>logFile</code>.
	 */
	public static void easyReconfigureLog(String cfgFile, String logFile) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(cfgFile)) {
			props.load(in);
		}
		for (String key : props.stringPropertyNames()) {
			if (key.endsWith(".File")) { //$NON-NLS-1$
				props.setProperty(key, logFile);
			}
		}
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(props);
	}

	/**
	 * Reconfigures log4j from the standard configuration file.
	 */
	public static void standardReconfigureLog(String cfgFile) {
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(cfgFile);
	}
}
