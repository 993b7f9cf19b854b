/*
 * Keeps one ZooKeeper handle open for a shared session and turns its callbacks into ZkEvents.
 * Watched events reach the Connection watcher, which updates the state under the listeners lock
 * and then notifies the factory's listeners first and the session's own second. Requests run as
 * RequestRunner tasks on the executor, and each task reads the current handle only when it runs,
 * so a task queued before a reconnect uses the new handle. setRequestExecutor must come before
 * initialize, which starts the executor. uninitialize stops the executor before closing the
 * handle.
 */
package com.ez.keeper.client.session;

import com.ez.keeper.client.ZkDefaultSessionFactory;
import com.ez.keeper.client.ZkEvent;
import com.ez.keeper.client.ZkEventListener;
import com.ez.keeper.client.ZkEventType;
import com.ez.keeper.client.ZkEvents;
import com.ez.keeper.client.ZkException;
import com.ez.keeper.client.ZkNodeEvent;
import com.ez.keeper.client.ZkSessionConfiguration;
import com.ez.keeper.client.ZkSessionImpl;
import com.ez.keeper.client.log4j.Loggers;
import com.ez.keeper.client.policy.ZkSessionPolicy;
import com.ez.keeper.client.request.ZkBaseRequest;
import com.ez.keeper.client.request.ZkRequest;
import com.ez.keeper.client.request.ZkResult;
import com.ez.keeper.client.state.SessionState;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.configuration.Configuration;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.slf4j.Logger;

/**
 * The session behind ZkDefaultSessionFactory. It opens the ZooKeeper handle and watches it: every
 * watched event becomes a ZkEvent for the factory's listeners and the session's own (the state
 * monitors). Requests run on the RequestExecutor and their outcome is sent as the request's finish
 * event. The reference count starts at one, the reference of the caller that had it created.
 */
public class ZkDefaultSession implements ZkSessionImpl {

    public final static String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Sample Software Ltd.\n" + "5737-B16\n"
            + "© Copyright Sample Software Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

    private static final Logger L = Loggers.getLogger(ZkDefaultSession.class);

    private final String name;
    private final ZkDefaultSessionFactory factory;
    private final ZkSessionPolicy policy;
    private final Configuration conf;
    /**
     * increaseReference and decreaseReference return the new count; nothing in this class acts on
     * that count itself.
     */
    private final AtomicInteger references = new AtomicInteger(1);
    /**
     * Opened by the first SyncConnected or ConnectedReadOnly that updateState sees; counting it
     * down again after a reconnect has no effect.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    /**
     * Also guards state, so that a listener registers either before or after a state change.
     */
    private final Set<ZkEventListener> listeners = new HashSet<ZkEventListener>();
    /**
     * Written only while the listeners lock is held; volatile so that isExpired and toString can
     * read it without the lock.
     */
    private volatile SessionState state = SessionState.Disconnected;
    /**
     * Points to the new Connection before its ZooKeeper is constructed, so events raised during
     * the constructor already pass the check in process, while c.zk is still null.
     */
    private volatile Connection current;
    /**
     * Null until setRequestExecutor is called; initialize, submit and uninitialize all use it.
     */
    private RequestExecutor executor;

    /**
     * Its text is built at each toString, so the log context follows reconnects; name "a" with
     * session id 255 prints "a:0xff", and before any handle exists the id is 0.
     */
    private final Object mdcContextValue = new Object() {
        @Override
        public String toString() {
            return String.format("%s:0x%x", name, getSessionId());
        }
    };

    /**
     * One ZooKeeper handle and its watcher. Events of a handle that a reconnect has replaced are
     * dropped.
     */
    private class Connection implements Watcher {
        /**
         * Volatile because it is assigned after current already refers to this Connection and is
         * read by executor threads.
         */
        volatile ZooKeeper zk;

        @Override
        public void process(WatchedEvent e) {
            // An identity check against the volatile field, so a reconnect made on another thread
            // is seen here.
            if (this == current) {
                onWatchedEvent(e);
            }
        }
    }

    /**
     * Opens nothing; setRequestExecutor and then initialize must follow before any request is
     * submitted.
     */
    public ZkDefaultSession(String name, ZkDefaultSessionFactory factory, ZkSessionPolicy policy, Configuration conf) {
        this.name = name;
        this.factory = factory;
        this.policy = policy;
        this.conf = conf;
    }

    public Object getMDCContextValue() {
        return mdcContextValue;
    }

    @Override
    public void setRequestExecutor(RequestExecutor executor) {
        this.executor = executor;
    }

    /**
     * Starts the executor, opens the handle and waits up to the connect timeout for the first
     * connection.
     */
    @Override
    public void initialize() {
        executor.start();
        connect();
        try {
            // A timeout only logs a warning: initialize returns while the state is still
            // Disconnected, and ZooKeeper goes on trying to connect.
            if (!connected.await(conf.getLong(ZkSessionConfiguration.CONNECT_TIMEOUT), TimeUnit.MILLISECONDS)) {
                L.warn("Not connected yet to " + conf.getString(ZkSessionConfiguration.CONNECT_STRING));
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; initialize still returns normally.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void uninitialize() {
        // Waits up to STOP_TIMEOUT milliseconds, 5000 in the default configuration, for the
        // executor, and only then closes the handle.
        executor.stop(conf.getInt(ZkSessionConfiguration.STOP_TIMEOUT));
        try {
            // Requires an earlier initialize, because only connect sets current.
            current.zk.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (listeners) {
            // Set under the lock, so a listener registering at the same moment sees either the old
            // state or Closed; updateState ignores every later event.
            state = SessionState.Closed;
        }
    }

    private void connect() {
        Connection c = new Connection();
        current = c;
        try {
            // Passing c as the watcher ties the handle's events to this Connection; a failure to
            // open becomes an unchecked IllegalStateException thrown from initialize or from the
            // reconnect task.
            c.zk = new ZooKeeper(conf.getString(ZkSessionConfiguration.CONNECT_STRING),
                    conf.getInt(ZkSessionConfiguration.SESSION_TIMEOUT), c);
        } catch (IOException e) {
            throw new IllegalStateException("Can't open ZooKeeper handle.", e);
        }
    }

    private void onWatchedEvent(WatchedEvent e) {
        L.debug("Watched event: " + e);
        ZkEventListener[] own;
        // The state update and the listener snapshot share one lock, so a monitor registering
        // concurrently either gets the new state from registerListenerAndGetState or is in the
        // snapshot and receives this event.
        synchronized (listeners) {
            if (ZkEvents.isConnectionEvent(e)) {
                updateState(e.getState());
            }
            own = listeners.toArray(new ZkEventListener[0]);
        }
        // Listeners run outside the lock on ZooKeeper's event thread, so a slow listener holds up
        // the watched events that follow.
        notifyListeners(ZkEvents.createFromWatchedEvent(e), own);

        // Tests the event's own state, whatever updateState did with it.
        if (e.getState() == Watcher.Event.KeeperState.Expired && policy.reconnectOnSessionExpired()) {
            L.info("Session expired, reconnecting...");
            // Runs ahead of the queued requests.
            executor.putback(new Runnable() {
                @Override
                public void run() {
                    reconnect();
                }
            });
        }
    }

    /**
     * Expired and Closed are final; only a reconnect leaves them.
     */
    private void updateState(Watcher.Event.KeeperState s) {
        if (state == SessionState.Expired || state == SessionState.Closed) {
            return;
        }
        // Both connected kinds count as Connected and release the wait in initialize; any other
        // KeeperState, such as AuthFailed, leaves the state unchanged.
        if (s == Watcher.Event.KeeperState.SyncConnected || s == Watcher.Event.KeeperState.ConnectedReadOnly) {
            state = SessionState.Connected;
            connected.countDown();
        } else if (s == Watcher.Event.KeeperState.Disconnected) {
            state = SessionState.Disconnected;
        } else if (s == Watcher.Event.KeeperState.Expired) {
            state = SessionState.Expired;
        } else if (s == Watcher.Event.KeeperState.Closed) {
            state = SessionState.Closed;
        }
    }

    /**
     * Runs as a task on the executor after an expiry: it closes the expired handle, resets the
     * state so that updateState accepts events again, and opens a new handle.
     */
    private void reconnect() {
        try {
            current.zk.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // If interrupted, it returns without opening a new handle, and the state stays
            // Expired.
            return;
        }
        synchronized (listeners) {
            // This is the only way out of Expired, because updateState ignores every event while
            // the state is Expired.
            state = SessionState.Disconnected;
        }
        connect();
    }

    private void notifyListeners(ZkEvent e, ZkEventListener[] own) {
        // Factory listeners receive each event before the session's own, and all of them get the
        // same event object.
        for (ZkEventListener l : factory.getEventListenersCopy()) {
            l.notifyEvent(e);
        }
        for (ZkEventListener l : own) {
            l.notifyEvent(e);
        }
    }

    /**
     * Queues the request on the executor. A request whose finish type is RequestFinished, or that
     * failed, is reported as a ZkRequestEvent; the others as a ZkNodeEvent with the data and stat
     * read.
     */
    @Override
    public void submit(ZkRequest request) {
        executor.submit(new RequestRunner(request));
    }

    private class RequestRunner implements Runnable {
        private final ZkRequest request;
        private int retries;

        RequestRunner(ZkRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            ZkEvent e;
            try {
                // Read once, so that execute and any watch it sets use the same Connection even if
                // a reconnect replaces current meanwhile.
                Connection c = current;
                ZkResult r = request.execute(c.zk, c);
                ZkEventType t = request.getFinishEventType();
                if (t == ZkEventType.RequestFinished) {
                    e = ZkEvents.createRequestEvent(request, r);
                } else {
                    // The path is null unless the request is a ZkBaseRequest.
                    String path = request instanceof ZkBaseRequest ? ((ZkBaseRequest) request).getPath() : null;
                    e = new ZkNodeEvent(t, path, r.getData(), r.getStat());
                }
            } catch (KeeperException ex) {
                // Retries only connection loss, only when the policy allows it, and at most
                // networkRetryCount times; with a count of 2 the runner is put back after the
                // first and second loss, and the third loss is reported, because the
                // post-increment compares the old value.
                if (ex.code() == KeeperException.Code.CONNECTIONLOSS && policy.reconnectOnNetworkError()
                        && retries++ < policy.networkRetryCount()) {
                    L.info("Connection lost, request will be retried: " + request);
                    // The same runner goes back to the executor with its retries count kept, and
                    // no event is sent for this attempt.
                    executor.putback(this);
                    return;
                }
                // Other KeeperExceptions, and connection losses past the retry limit, are wrapped
                // together with the session id read at this moment.
                e = ZkEvents.createRequestEvent(request, ZkException.create(ex, getSessionId()));
            } catch (Exception ex) {
                // Any other Exception, runtime ones included, is reported as the failure; an Error
                // is not caught here.
                e = ZkEvents.createRequestEvent(request, ex);
            }
            ZkEventListener[] own;
            // The snapshot is taken under the lock and listeners are called outside it, as in
            // onWatchedEvent.
            synchronized (listeners) {
                own = listeners.toArray(new ZkEventListener[0]);
            }
            notifyListeners(e, own);
        }

        @Override
        public String toString() {
            return String.valueOf(request);
        }
    }

    @Override
    public boolean isExpired() {
        // Reads the volatile state without the lock; once a reconnect sets Disconnected this
        // returns false.
        return state == SessionState.Expired;
    }

    @Override
    public int increaseReference() {
        return references.incrementAndGet();
    }

    @Override
    public int decreaseReference() {
        return references.decrementAndGet();
    }

    @Override
    public long getSessionId() {
        // Returns 0 until connect has run and while a new handle is still being constructed.
        Connection c = current;
        ZooKeeper zk = c == null ? null : c.zk;
        return zk == null ? 0L : zk.getSessionId();
    }

    @Override
    public SessionState registerListenerAndGetState(ZkEventListener l) {
        synchronized (listeners) {
            // Returning the state under the lock that guards state changes lets the caller start
            // from it without missing a later change; the set keeps one entry per listener, so a
            // second registration adds nothing.
            listeners.add(l);
            return state;
        }
    }

    @Override
    public void removeListener(ZkEventListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    @Override
    public String toString() {
        return "[session: " + mdcContextValue + ", state: " + state + "]";
    }
}
