package com.ez.log4j;

import org.apache.log4j.Level;

/**
 * A log4j level below TRACE, for very chatty messages such as every socket receive.
 */
public class InsaneLevel extends Level {

    public static final InsaneLevel INSANE = new InsaneLevel(TRACE_INT - 1000, "INSANE", 7);

    private InsaneLevel(int level, String levelStr, int syslogEquivalent) {
        super(level, levelStr, syslogEquivalent);
    }

}
