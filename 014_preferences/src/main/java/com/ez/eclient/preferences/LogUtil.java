/*
 * Maps an IStatus severity to an slf4j level. ERROR goes to error and WARNING to warn. Every other
 * severity, such as INFO, OK or CANCEL, goes to info.
 */
package com.ez.eclient.preferences;

import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the service's log entries, with an {@link IStatus} severity, to the slf4j log.
 */
public class LogUtil {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  /**
   * All entries go through this one logger, so the log shows LogUtil as their source rather than
   * the caller's class.
   */
  private static Logger L = LoggerFactory.getLogger(LogUtil.class);

  public static void log(int severity, String msg, Throwable t) {
    if (severity == IStatus.ERROR)
      L.error(msg, t);
    else if (severity == IStatus.WARNING)
      L.warn(msg, t);
    else
      L.info(msg, t);
  }
}
