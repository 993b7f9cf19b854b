/*
 * Keeps a cached set of database names from a remote OrientDB server, refreshed by a background
 * thread that the constructor starts. On each pass the thread reads host, port, user and encrypted
 * password from the preferences service, decrypts the password, connects through OServerAdmin and
 * replaces the shared set with the listed names. hasDatabase answers from whichever set the last
 * pass published. Between passes the thread sleeps 120 s after a non-empty result; after an empty
 * one it sleeps for a pause set by the last attempt. shouldStop ends the loop and wakes the
 * thread.
 */
package com.ez.gdb.core.itf.impl;

import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.gdb.core.itf.IODBAdminService;
import com.ez.internal.utils.PasswordUtils;
import com.ez.internal.utils.ServiceUtils;
import com.orientechnologies.orient.client.remote.OEngineRemote;
import com.orientechnologies.orient.client.remote.OServerAdmin;
import com.orientechnologies.orient.core.Orient;
import com.orientechnologies.orient.core.engine.OEngine;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>This implementation provides a thread that regularly list the databases available on the server.
 *
 */
public class ODBAdminServiceImpl implements IODBAdminService {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n" //$NON-NLS-1$
            + "5737-B16\n" //$NON-NLS-1$
            + "\ufffd\ufffd Copyright Contoso Ltd. 2003, 2019.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

    private static final Logger L = LoggerFactory.getLogger(ODBAdminServiceImpl.class);

    /**
     * The polling thread replaces this set as a whole and never changes it in place, so readers of
     * the volatile reference see one complete set. It starts empty, so hasDatabase answers false
     * until the first successful pass.
     */
    private volatile Set<String> dbNames = new HashSet<>();

    private ODBPooling thread = null;

    /**
     * Asks the polling thread to leave its loop. The constructor creates that thread, so this
     * works on any constructed instance.
     */
    public void shouldStop() {
        thread.shouldStop();
    }

    /**
     * Polling begins at construction and the first pass runs at once, so names can appear after
     * the first successful connection.
     */
    public ODBAdminServiceImpl() {
        thread = new ODBPooling();
        thread.start();
    }

    @Override
    public boolean hasDatabase(String dbName) {
        // Exact, case-sensitive lookup in the last published set. Missing settings, a failed
        // connection or a call before the first pass all give false.
        return dbNames.contains(dbName);
    }

    private class ODBPooling extends Thread {
        /**
         * Pause after an empty result when the connection worked; a successful connect resets
         * sleep to this value.
         */
        private final int INIT_SLEEPTIME = 1000;
        private final int SLEEPTIME = 120000;
        /**
         * Pause after an exception, so an unreachable server is retried every 10 s instead of
         * every second.
         */
        private final int EXCEPTION_SLEEPTIME = 10000;
        /**
         * Pause used only when the set is empty. updateDBNames sets it to 1000 after a successful
         * connect and to 10000 after a failure, and leaves it unchanged when the settings are
         * missing.
         */
        private int sleep = INIT_SLEEPTIME;
        private boolean shouldStop = false;

        public ODBPooling() {
            setName("ODBService.pooling"); //$NON-NLS-1$
        }

        /**
         * The flag is set before the interrupt, so a thread sleeping for up to 120 s wakes and
         * sees the stop condition at once.
         */
        public void shouldStop() {
            shouldStop = true;
            interrupt();
        }

        @Override
        public void run() {
            while (!shouldStop) {
                // first read the list of ODB databases
                dbNames = updateDBNames();
                // An interrupt only cuts the current sleep short; the loop condition decides
                // whether to stop. Example: a connect that lists no databases keeps the next try
                // one second away, while a failed connect makes it ten seconds.
                try {
                    if (dbNames.isEmpty()) {
                        // artificially slow down the updates if the connections cannot be made (no databases...)
                        Thread.sleep(sleep);
                    } else {
                        Thread.sleep(SLEEPTIME);
                    }
                } catch (InterruptedException e) {
                }
            }
            L.debug("ODBPooling stopped"); //$NON-NLS-1$
        }

        private Set<String> updateDBNames() {
            OServerAdmin server = null;
            Set<String> names = new HashSet<>();
            // Without the preferences service an empty set is returned and sleep is left as it
            // was.
            DynamicPreferencesService srv = ServiceUtils.getService(DynamicPreferencesService.class);
            if (srv == null) {
                L.warn("graphDB cannot be configured!"); //$NON-NLS-1$
                return names;
            }
            // Host, user and password have no default; the port falls back to 2424. All four must
            // be non-blank before any connection is attempted.
            String host = srv.getString("general.networking.graphdb", "graphdb.host", null, null); //$NON-NLS-1$ //$NON-NLS-2$
            String port = srv.getString("general.networking.graphdb", "graphdb.port", "2424", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            String user = srv.getString("general.networking.graphdb", "graphdb.username", null, null); //$NON-NLS-1$ //$NON-NLS-2$
            String pass = srv.getString("general.networking.graphdb", "graphdb.password", null, null); //$NON-NLS-1$ //$NON-NLS-2$
            if (host != null && !host.trim().isEmpty()
                    && port != null && !port.trim().isEmpty()
                    && user != null && !user.trim().isEmpty()
                    && pass != null && !pass.trim().isEmpty()) {

                // The settings page's doStore encrypts the password with this same AES key, so it
                // must be decrypted here before connecting.
                PasswordUtils pu = new PasswordUtils(new SecretKeySpec(PasswordUtils.KDBAES, "AES")); //$NON-NLS-1$
                pass = pu.decrypt(pass);

                // Example: host db1 and port 2424 give remote:db1:2424.
                String connection = new StringBuilder("remote:") //$NON-NLS-1$
                        .append(host).append(":").append(port).toString(); //$NON-NLS-1$

                OServerAdmin admin = null;
                try {

                    // register the remote engine through reflection, the method is not accessible
                    @SuppressWarnings("rawtypes")
                    Class cls = Orient.instance().getClass();
                    // The method is found among the declared methods of the Orient singleton's
                    // runtime class and made accessible. A new remote engine is then registered
                    // before the remote admin connection is opened.
                    Method m = cls.getDeclaredMethod("registerEngine", OEngine.class); //$NON-NLS-1$
                    m.setAccessible(true); //Make the method accessible
                    m.invoke(Orient.instance(), new OEngineRemote()); //Invoke method.

                    admin = new OServerAdmin(connection);
                    server = admin.connect(user, pass);
                    // Only the key set of the listed map is kept, as database names.
                    names.addAll(server.listDatabases().keySet());
                    sleep = INIT_SLEEPTIME;
                } catch (Throwable t) {
                    // Any Throwable, including a failure of the reflective call, is logged with
                    // the connection string and yields an empty set with the 10 s pause.
                    L.info("exception reading list of databases from {}", connection, t); //$NON-NLS-1$
                    sleep = EXCEPTION_SLEEPTIME;
                } finally {
                    // server stays null if connect threw. Otherwise both objects are closed on
                    // success and on failure alike.
                    if (server != null) {
                        server.close();
                    }
                    if (admin != null) {
                        admin.close(true);
                    }
                }
            } else {
                // Missing settings leave sleep unchanged, so the next retry uses the previous
                // pause.
                L.info("no orientdb settings, so no list of databases available"); //$NON-NLS-1$
            }
            return names;
        }
    }

}
