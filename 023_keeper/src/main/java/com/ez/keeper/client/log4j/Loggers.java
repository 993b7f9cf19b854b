/*
 * Hands out SLF4J loggers. The String overload always returns the logger named by LOGGER_NAME, and
 * the Class overload returns the logger named after the given class.
 */
package com.ez.keeper.client.log4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Loggers
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Works\n5737-B16\n"
        + "\u00a9 Copyright Sample Works 2003, 2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Sample Works.\n\n";

    public static final String LOGGER_NAME = "com.ez.keeper.client.session";

    public static Logger getLogger(String loggerName)
    {
        return LoggerFactory.getLogger(LOGGER_NAME);
    }

    public static <T> Logger getLogger(Class<T> clazz)
    {
        return LoggerFactory.getLogger(clazz);
    }
}
