/*
 * Keeps one SessionStateMonitorImpl per listener in a static map guarded by the map's own lock, so
 * creating, initializing and storing a monitor, or removing and uninitializing it, happens as one
 * step. register and ensureRegistered differ only on a duplicate listener: the first throws and
 * the second leaves the existing monitor in place.
 */
package com.ez.keeper.client.state;

import com.ez.keeper.client.ZkSessionImpl;

import java.util.HashMap;

public class SessionStateListenerRegistry {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    /**
     * Keyed by the listener through its equals and hashCode, so a listener can hold at most one
     * monitor at a time.
     */
    private static HashMap<SessionStateListener, SessionStateMonitorImpl> MAP = new HashMap<SessionStateListener, SessionStateMonitorImpl>();

    public static void register(ZkSessionImpl session, String name, SessionStateListener l) {
        if(session == null) throw new IllegalArgumentException("session");
        if(l == null) throw new IllegalArgumentException("l");

        synchronized(MAP) {
            if(MAP.containsKey(l)) throw new IllegalArgumentException("Already registered");

            SessionStateMonitorImpl m = new SessionStateMonitorImpl(session, l);
            // initialize runs before put, so if it throws, nothing is stored and the listener can
            // be registered again.
            m.initialize();
            MAP.put(l, m);
        }
    }

    public static void ensureRegistered(ZkSessionImpl session, String name, SessionStateListener l) {
        if(session == null) throw new IllegalArgumentException("session");
        if(l == null) throw new IllegalArgumentException("l");

        synchronized(MAP) {
            // An already registered listener stays bound to its original session, even if a
            // different session is passed here.
            if(!MAP.containsKey(l)) {
                SessionStateMonitorImpl m = new SessionStateMonitorImpl(session, l);
                m.initialize();
                MAP.put(l, m);
            }
        }
    }

    public static void unregister(SessionStateListener l) {
        if(l == null) throw new IllegalArgumentException("l");

        synchronized(MAP) {
            SessionStateMonitorImpl m = MAP.remove(l);
            if(m == null) throw new IllegalArgumentException("Not registered");
            m.uninitialize();
        }
    }
}
