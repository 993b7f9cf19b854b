package com.ez.gdb.core.utils;

import com.orientechnologies.orient.client.remote.OServerAdmin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection helpers of the graph database.
 */
public class ConnectionUtils {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n" //$NON-NLS-1$
            + "5737-B16\n" //$NON-NLS-1$
            + "\ufffd\ufffd Copyright Contoso Ltd. 2003, 2018.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

    private static final Logger L = LoggerFactory.getLogger(ConnectionUtils.class);

    private ConnectionUtils() {
    }

    /**
     * @param url the server, e.g. "remote:host:2424"
     * @return true when the server accepts the user and password
     */
    public static boolean checkConnection(String url, String user, String pass) {
        OServerAdmin admin = null;
        try {
            admin = new OServerAdmin(url);
            admin.connect(user, pass);
            return true;
        } catch (Throwable t) {
            L.info("cannot connect to {}", url, t); //$NON-NLS-1$
            return false;
        } finally {
            if (admin != null) {
                admin.close(true);
            }
        }
    }
}
