/*
 * Hands out OrientDB graphs from one OrientGraphFactory per connection, user and password triple,
 * and closes factories that no graph is using. getFactory first checks that the last path segment
 * of the connection names a project the caller may open, then creates or reuses the factory under
 * a shared lock. getTxGraph and getNoTxGraph raise a per-key counter; releaseGraph lowers it and
 * shuts the graph down, so each graph must be released with the same three arguments it was
 * obtained with. A watcher thread started in the constructor wakes every 5 s and closes and drops
 * any factory whose counter is zero or below.
 */
package com.ez.gdb.core.itf.impl;

import com.ez.ezsource.versioning.ApplicationType;
import com.ez.gdb.core.itf.IODBConnectionService;
import com.ez.mainframe.projects.utils.ProjectUtils;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraphFactory;
import com.tinkerpop.blueprints.impls.orient.OrientGraphNoTx;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides ODB connections.
 *
 */
public class ODBConnectionServiceImpl implements IODBConnectionService {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n" //$NON-NLS-1$
            + "5737-B16\n" //$NON-NLS-1$
            + "\ufffd\ufffd Copyright Contoso Ltd. 2003, 2020.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

    private static final Logger L = LoggerFactory.getLogger(ODBConnectionServiceImpl.class);
    /**
     * Keyed by getKey; guarded by lock, as is graphs.
     */
    private Map<String, OrientGraphFactory> factoryMap = new HashMap<>();
    /**
     * Graphs handed out and not yet released, per key. Entries outlive factories the watcher
     * removes and are reset to 0 when a new factory is created for the key.
     */
    private Map<String, Integer> graphs = new HashMap<>();
    // configure the maximum pool size of each factory (default 20)
    private final int poolSize = Integer.parseInt(System.getProperty("orient.pool.size", "20")); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * One monitor for both maps, shared by the request methods and the watcher thread.
     */
    private Object lock = new Object();
    private CloseIfIdle thread = null;

    public ODBConnectionServiceImpl() {
        thread = new CloseIfIdle("odb watcher");
        thread.start();
    }

    /**
     * Stops the watcher: the flag ends its loop and the interrupt cuts its 5 s sleep short.
     * Factories still in the map are not closed here.
     */
    public void shouldStop() {
        thread.shouldStop = true;
        thread.interrupt();
    }

    /**
     * Example: remote:h:2424/proj with user u and password p gives remote:h:2424/proj|u|p. A null
     * connection becomes the text null through String.valueOf.
     */
    private String getKey(String connection, String user, String pass) {
        return new StringBuilder(String.valueOf(connection)).append("|").append(user).append("|").append(pass).toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Gets the proper factory, creates if it does not exists
     */
    private OrientGraphFactory getFactory(String connection, String user, String pass) {
        OrientGraphFactory factory = null;
        boolean ok = false;
        // The project name is the text after the last slash: remote:h:2424/proj gives proj. A URL
        // with no slash yields the whole string, and a trailing slash yields an empty name, which
        // is refused. Any exception, such as a null connection, leaves ok false.
        try {
            // first obtain the name of the project, and check the authorization for it
            String prjName = connection.substring(connection.lastIndexOf("/") + 1, connection.length()); //$NON-NLS-1$
            if (prjName != null && !prjName.isEmpty()) {
                // Authorization is checked on every call, even when a cached factory exists for
                // the key.
                ok = ProjectUtils.checkProject(prjName, ApplicationType.EZViewer);
            } else {
                L.error("cannot determine project's name to check authorization (connection: {})", connection); //$NON-NLS-1$
            }
        } catch (Exception e) {
            L.error("error trying to check project's authorization (connection: {})", connection, e); //$NON-NLS-1$
        }
        // A project that cannot be named or is not authorized ends in a RuntimeException, and
        // nothing is cached.
        if (ok) {
            // the user is allowed to use this factory
            String key = getKey(connection, user, pass);
            // Lookup and insert share the lock with the watcher, so a key never gets two factories
            // and never loses an entry in the middle of an insert.
            synchronized (lock) {
                factory = factoryMap.get(key);
                if (factory == null) {
                    // Remote URLs get a pool sized from 1 to poolSize (system property
                    // orient.pool.size, default 20). Any other URL, such as plocal, opens with
                    // fixed admin credentials and no pool, but the key still holds the caller's
                    // user and password.
                    if (connection.contains("remote")) { //$NON-NLS-1$
                        factory = new OrientGraphFactory(connection, user, pass);
                        factory = factory.setupPool(1, poolSize);
                    } else {
                        // in this case, we are working with a database using the URL: "plocal:..."
                        factory = new OrientGraphFactory(connection, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    factoryMap.put(key, factory);
                    // A new factory starts with zero graphs out, so the watcher closes it on its
                    // next pass unless a graph is taken first.
                    graphs.put(key, 0);
                }
            }
            return factory;
        } else {
            throw new RuntimeException(new StringBuilder("no factory for connection: ").append(connection).toString()); //$NON-NLS-1$
        }
    }

    class CloseIfIdle extends Thread {
        /**
         * Milliseconds between scans.
         */
        int timeout = 5000;
        /**
         * Set by the outer shouldStop, which then interrupts the thread.
         */
        boolean shouldStop = false;

        public CloseIfIdle(String title) {
            super(title);
        }

        @Override
        public void run() {
            while (!shouldStop) {
                synchronized (lock) {
                    List<String> remove = new LinkedList<>();
                    // Keys are collected first and removed after the loop, because removing them
                    // while iterating keySet would throw ConcurrentModificationException.
                    for (String key : factoryMap.keySet()) {
                        OrientGraphFactory factory = factoryMap.get(key);
                        if (factory != null) {
                            Integer count = graphs.get(key);
                            // Zero or less means every graph handed out has been released, or none
                            // was ever taken. A close failure is only logged, and the key is still
                            // dropped.
                            if (count.intValue() <= 0) {
                                L.debug("closing factory, no usage"); //$NON-NLS-1$
                                try {
                                    factory.close();
                                } catch (Exception e) { // NOSONAR
                                    L.debug("exception while closing", e); //$NON-NLS-1$
                                }
                                factory = null;
                                remove.add(key);
                            }
                        } else {
                            // Entries that hold a null factory are dropped too.
                            remove.add(key);
                        }
                    }
                    for (String key : remove) {
                        factoryMap.remove(key);
                    }
                }
                // The sleep is outside the lock, so requests are not blocked while the watcher
                // waits.
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                }
            }
            L.debug("closed CloseIfIdle"); //$NON-NLS-1$
        }
    }

    @Override
    public OrientBaseGraph getNoTxGraph(String connection, String user, String pass) {
        // The lookup and authorization check run outside the lock, and again inside it if the
        // watcher dropped the factory meanwhile; the count rises only if the key still has an entry.
        OrientGraphFactory f = getFactory(connection, user, pass);
        OrientGraphNoTx graph = null;
        synchronized (lock) {
            String key = getKey(connection, user, pass);
            // Comparison is by identity. The second getFactory call re-enters lock, which Java
            // monitors allow on the same thread.
            if (factoryMap.get(key) != f) {
                f = getFactory(connection, user, pass);
            }
            graph = f.getNoTx();
            Integer cnt = graphs.get(key);
            if (cnt != null) {
                graphs.put(key, cnt.intValue() + 1);
            }
        }
        return graph;
    }

    @Override
    public OrientBaseGraph getTxGraph(String connection, String user, String pass) {
        // Same sequence as getNoTxGraph, but getTx returns a transactional graph.
        OrientGraphFactory f = getFactory(connection, user, pass);
        OrientGraph graph = null;
        synchronized (lock) {
            String key = getKey(connection, user, pass);
            if (factoryMap.get(key) != f) {
                f = getFactory(connection, user, pass);
            }
            graph = f.getTx();
            Integer cnt = graphs.get(key);
            if (cnt != null) {
                graphs.put(key, cnt.intValue() + 1);
            }
        }
        return graph;
    }

    @Override
    public void releaseGraph(OrientBaseGraph graph, String connection, String user, String pass) {
        // Releasing with arguments that differ from those used to get the graph lowers another
        // key's counter, if it has one. A double release can push a count below zero, which the
        // watcher still treats as idle.
        synchronized (lock) {
            String key = getKey(connection, user, pass);
            Integer cnt = graphs.get(key);
            if (cnt != null) {
                graphs.put(key, cnt.intValue() - 1);
            }
        }

        // Shutdown happens outside the lock and only when the graph is still open.
        if (!graph.isClosed()) {
            graph.shutdown();
        }

    }
}
