/*
 * Runs the graph database services against an OrientDB server in a child JVM. The server listens
 * on a free local port, holds an in-memory graph database prj, and is used by every test. The
 * service implementations are created inside a BundleClassLoader. Their preferences and project
 * checks come from proxies the test puts into its services map, and the admin service's background
 * work is waited for by polling.
 */
package com.ez.gdb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.gdb.core.itf.IODBAdminService;
import com.ez.gdb.core.itf.IODBConnectionService;
import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.internal.utils.PasswordUtils;
import com.orientechnologies.orient.client.remote.OServerAdmin;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The graph database services against an OrientDB server started on 127.0.0.1 in a child JVM
 * (OrientDB 2.2 storage needs --add-opens on Java 17).
 */
public class OdbServicesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Process server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // The OS picks a free port, which is released so the child server can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File home = tmp.getRoot();
        File config = new File(home, "server.xml");
        Files.writeString(config.toPath(), "<orient-server><network><protocols><protocol name=\"binary\" "
                + "implementation=\"com.orientechnologies.orient.server.network.protocol.binary.ONetworkProtocolBinary\"/>"
                + "</protocols><listeners><listener protocol=\"binary\" ip-address=\"127.0.0.1\" port-range=\"" + port
                + "\"/></listeners></network><users><user name=\"root\" password=\"rootpw\" resources=\"*\"/></users>"
                + "</orient-server>");
        // The class path comes from surefire when it provides one, so the child JVM finds the
        // OrientDB server classes.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Xmx256m", "--add-opens", "java.base/sun.nio.ch=ALL-UNNAMED", "--add-opens", "java.base/java.nio=ALL-UNNAMED",
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
                "-DORIENTDB_HOME=" + home, "-Dorientdb.config.file=" + config, "-cp", cp,
                "com.orientechnologies.orient.server.OServerMain")
                .redirectErrorStream(true).redirectOutput(new File(home, "server.log")).start();
        // The loop polls for the port every 100 ms. It gives up after about 600 tries, or at once
        // if the process has died, and reports the server log in the error.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i > 600 || !server.isAlive()) {
                    throw new IllegalStateException("OrientDB did not start: " + Files.readString(new File(home, "server.log").toPath()));
                }
                Thread.sleep(100);
            }
        }
        OServerAdmin admin = new OServerAdmin(url()).connect("root", "rootpw");
        // The graph database prj uses memory storage, so the server's folder holds no database
        // files.
        admin.createDatabase("prj", "graph", "memory");
        admin.close(true);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    private static String url() {
        return "remote:127.0.0.1:" + port;
    }

    @Test
    public void adminServiceListsTheServersDatabases() throws Exception {
        Map<String, String> prefs = new HashMap<>();
        prefs.put("graphdb.host", "127.0.0.1");
        prefs.put("graphdb.port", String.valueOf(port));
        prefs.put("graphdb.username", "root");
        // The password is kept encrypted with the key of PasswordUtils, which the service must
        // decrypt before connecting.
        prefs.put("graphdb.password", new PasswordUtils(new SecretKeySpec(PasswordUtils.KDBAES, "AES")).encrypt("rootpw"));
        // The service implementations and ServiceUtils are loaded in the bundle loader, so their
        // service lookups reach this bundle's context.
        BundleClassLoader bundle = new BundleClassLoader("com.ez.gdb.core.itf.impl.", "com.ez.internal.utils.ServiceUtils");
        // Only the node general.networking.graphdb is answered. The key is looked up in prefs, and
        // the caller's default is used when the key is missing.
        bundle.services.put(DynamicPreferencesService.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { DynamicPreferencesService.class },
                (p, m, a) -> "general.networking.graphdb".equals(a[0]) ? prefs.getOrDefault(a[1], (String) a[2]) : null));

        IODBAdminService service = (IODBAdminService) bundle.create("com.ez.gdb.core.itf.impl.ODBAdminServiceImpl");
        try {
            // The service learns the server's databases in the background, so this waits up to 200
            // × 100 ms for prj to appear.
            for (int i = 0; i < 200 && !service.hasDatabase("prj"); i++) {
                Thread.sleep(100);
            }
            assertTrue(service.hasDatabase("prj"));
            assertFalse(service.hasDatabase("other"));
        } finally {
            // shouldStop is not on the interface, so it is called by reflection to end the
            // service's background work.
            service.getClass().getMethod("shouldStop").invoke(service);
        }
    }

    @Test
    public void checkConnectionTellsWhetherTheServerAcceptsTheUser() {
        assertTrue(ConnectionUtils.checkConnection(url(), "root", "rootpw"));
        assertFalse(ConnectionUtils.checkConnection(url(), "root", "wrong"));
    }

    @Test
    public void connectionServiceHandsOutPooledGraphsOfAllowedProjectsAndClosesIdleFactories() throws Exception {
        // ProjectUtils is loaded in the bundle too, so its lookup of the projects service reaches
        // the map.
        BundleClassLoader bundle = new BundleClassLoader("com.ez.gdb.core.itf.impl.", "com.ez.internal.utils.ServiceUtils",
                "com.ez.mainframe.projects.utils.ProjectUtils");
        IODBConnectionService service = (IODBConnectionService) bundle.create("com.ez.gdb.core.itf.impl.ODBConnectionServiceImpl");
        String conn = url() + "/prj";
        try {
            // without the projects service the project cannot be checked: no graph
            assertThrows(RuntimeException.class, () -> service.getTxGraph(conn, "root", "rootpw"));

            bundle.services.put(IMFProjectsService.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { IMFProjectsService.class },
                    (p, m, a) -> "checkProject".equals(m.getName()) && "prj".equals(a[0]) ? ProjectState.OK : null));
            OrientBaseGraph tx = service.getTxGraph(conn, "root", "rootpw");
            tx.addVertex(null);
            tx.commit();
            OrientBaseGraph noTx = service.getNoTxGraph(conn, "root", "rootpw");
            // The non-transactional graph sees the one vertex the transactional graph committed.
            assertEquals(1, noTx.countVertices());

            // The factory map and the watcher thread are private, so they are read by reflection.
            Map<?, ?> factories = (Map<?, ?>) field(service, "factoryMap");
            Thread watcher = (Thread) field(service, "thread");
            service.releaseGraph(tx, conn, "root", "rootpw");
            assertTrue(tx.isClosed());
            // The interrupt wakes the watcher to check its factories now.
            watcher.interrupt();
            Thread.sleep(500);
            // One graph is still out, so the factory stays.
            assertEquals("a graph is still in use", 1, factories.size());

            service.releaseGraph(noTx, conn, "root", "rootpw");
            watcher.interrupt();
            // The watcher closes the factory asynchronously, so this polls for up to 100 × 100 ms.
            for (int i = 0; i < 100 && !factories.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertTrue("the idle factory is closed", factories.isEmpty());
        } finally {
            service.getClass().getMethod("shouldStop").invoke(service);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
