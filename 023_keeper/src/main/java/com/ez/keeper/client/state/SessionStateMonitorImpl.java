/*
 * Turns session events from a ZkSessionImpl into SessionState changes reported to one
 * SessionStateListener. initialize registers an adapter with the session and takes the starting
 * state from that same call. Each later event passes through a synchronized entry method to the
 * current State object, which decides whether to move. Expired and Closed are terminal, so no
 * event leaves them. uninitialize removes the adapter and sets destroyed, and events arriving
 * after that are ignored.
 */
package com.ez.keeper.client.state;

import com.ez.keeper.client.ZkEventListener;
import com.ez.keeper.client.ZkEventListenerAdapter;
import com.ez.keeper.client.ZkSessionEvent;
import com.ez.keeper.client.ZkSessionImpl;

import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SessionStateMonitorImpl {
    protected final Logger L = LoggerFactory.getLogger(getClass());

    SessionStateMonitorImpl(ZkSessionImpl session, SessionStateListener l) {
        this.session = session;

        if(name == null) name = super.toString();
        this.l = l;
    }

    private ZkSessionImpl session;
    private String name;
    private SessionStateListener l;

    /**
     * Transitions compare the current State against the four instances below by reference, and
     * only a non-terminal state moves.
     */
    private class State {
        private SessionState sessionState;

        protected State(SessionState sessionState) {
            this.sessionState = sessionState;
        }

        private void onConnectionUnavailable() {
            if(this != EXPIRED && this != CLOSED)
                moveState(DISCONNECTED);
        }

        private void onConnectionAvailable() {
            if(this != EXPIRED && this != CLOSED)
                moveState(CONNECTED);
        }

        private void onSessionExpired() {
            if(this != EXPIRED && this != CLOSED)
                moveState(EXPIRED);
        }

        public SessionState getSessionState() {
            return this.sessionState;
        }

        @Override
        public String toString() {
            return this.sessionState.name();
        }
    }
    private State CONNECTED = new State(SessionState.Connected);
    private State DISCONNECTED = new State(SessionState.Disconnected);
    private State EXPIRED = new State(SessionState.Expired);
    private State CLOSED = new State(SessionState.Closed);

    private State state;

    // A repeated CONNECTED state is still reported to the listener.
    private void moveState(State newState) {
        if(state != newState || newState == CONNECTED) {
            L.info(String.format("State transition: %s=>%s", state, newState));
            // state is updated before the callback, so a listener that throws does not undo the
            // transition.
            state = newState;

            // A listener exception is logged and swallowed, so later events are still delivered.
            try {
                l.onStateChanged(state.getSessionState());
            }catch(Exception ex) {
                L.error("Unexpected error.", ex);
            }
        }
    }

    private ZkEventListener sessionListener;
    /**
     * Set only by uninitialize. Each event entry point checks it under the monitor lock, so events
     * that arrive after removal are dropped.
     */
    private volatile boolean destroyed;

    void uninitialize() {
        synchronized(this) {
            if(!destroyed) {
                session.removeListener(sessionListener);
                destroyed = true;
            }
        }
    }

    void initialize() {
        sessionListener = new ZkEventListenerAdapter() {
            @Override
            public void notifySessionEvent(ZkSessionEvent e) {
                Watcher.Event.KeeperState s = e.getState();
                // Every other KeeperState, such as Disconnected, falls to the last branch. For
                // example, it moves a Connected monitor to Disconnected.
                if(s == Watcher.Event.KeeperState.SyncConnected || s == Watcher.Event.KeeperState.ConnectedReadOnly)
                    SessionStateMonitorImpl.this.onConnectionAvailable();
                else if(s == Watcher.Event.KeeperState.Expired)
                    SessionStateMonitorImpl.this.onSessionExpired();
                else
                    SessionStateMonitorImpl.this.onConnectionUnavailable();
            }
        };

        // Registering and reading the initial state hold the same lock the event handlers take. An
        // event delivered in the meantime therefore waits until state is set instead of finding it
        // null.
        synchronized(this) {
            SessionState ss = session.registerListenerAndGetState(sessionListener);
            switch(ss) {
                case Connected: state = CONNECTED; break;
                case Disconnected: state = DISCONNECTED; break;
                case Closed: state = CLOSED; break;
                case Expired: state = EXPIRED; break;
                default: throw new IllegalStateException(ss.toString());
            }
        }
    }

    private void onConnectionUnavailable() {
        synchronized(this) {
            if(!destroyed)
                state.onConnectionUnavailable();
        }
    }

    /**
     * Example: after Expired, a later SyncConnected arrives here, the State check leaves the state
     * at Expired, and the listener gets no callback.
     */
    private void onConnectionAvailable() {
        synchronized(this) {
            if(!destroyed)
                state.onConnectionAvailable();
        }
    }

    private void onSessionExpired() {
        synchronized(this) {
            if(!destroyed)
                state.onSessionExpired();
        }
    }
}
