/*
 * Runs each request class directly on a plain ZooKeeper client connected to a shared in-process
 * server, with no session or factory in between. It covers synchronous execute, enrolling requests
 * as operations of one multi transaction, asynchronous execute with a callback, and the path rules
 * of create-path. Each test works under its own root node, because server state persists from test
 * to test.
 */
package com.ez.keeper.client.request;

import static org.junit.Assert.*;

import com.ez.keeper.client.ZkException;
import com.ez.keeper.client.ZkTestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Op;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZkRequestsTest
{
    private static ZkTestServer server;
    private static ZooKeeper zk;

    @BeforeClass
    public static void start() throws Exception
    {
        server = new ZkTestServer();
        CountDownLatch connected = new CountDownLatch(1);
        // The watcher counts down only on SyncConnected, and start fails if that does not happen
        // within 10 seconds.
        zk = new ZooKeeper(server.connectString(), 2000, e -> {
            if (e.getState() == Watcher.Event.KeeperState.SyncConnected) connected.countDown();
        });
        assertTrue(connected.await(10, TimeUnit.SECONDS));
    }

    @AfterClass
    public static void stop() throws Exception
    {
        zk.close();
        server.stop();
    }

    private static String data(ZkResult r)
    {
        // The data arrives as a byte array and is decoded with the platform charset.
        return new String((byte[])r.getData());
    }

    @Test
    public void nodeLifecycle() throws Exception
    {
        // The missing parents "/n" and "/n/a" are created too, with empty data.
        assertEquals("/n/a/b", new ZkCreatePathRequest("/n/a/b", "1").execute(zk, null).getData());
        assertEquals("", new String(zk.getData("/n/a", false, null)));
        // an existing last node gets its data set
        assertEquals("/n/a/b", new ZkCreatePathRequest("/n/a/b", "2").execute(zk, null).getData());
        assertEquals("2", data(new ZkGetDataRequest("/n/a/b").execute(zk, null)));

        Stat st = new ZkSetDataRequest("/n/a/b", "3".getBytes(), 1).execute(zk, null).getStat();
        assertEquals(2, st.getVersion());
        assertEquals("/n/a/c", new ZkCreateNodeRequest("/n/a/c", "c").execute(zk, null).getData());
        List<?> children = (List<?>)new ZkGetChildrenRequest("/n/a").execute(zk, null).getData();
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), new HashSet<>(children));

        assertNotNull(new ZkNodeExistsRequest("/n/a/c").execute(zk, null).getStat());
        new ZkDeleteNodeRequest("/n/a/c").execute(zk, null);
        assertNull(new ZkNodeExistsRequest("/n/a/c").execute(zk, null).getStat());
        try
        {
            // The node is at version 2, so deleting with expected version 0 fails, and a
            // synchronous execute throws the server exception itself.
            new ZkDeleteNodeRequest("/n/a/b", 0).execute(zk, null);
            fail();
        }
        catch (KeeperException.BadVersionException expected)
        {
        }
    }

    @Test
    public void transactionalRequestsJoinOneMulti() throws Exception
    {
        ZkCreatePathRequest create = new ZkCreatePathRequest("/t/x", "a");
        // enroll only returns operations; nothing reaches the server until multi runs them all as
        // one transaction.
        List<Op> ops = new ArrayList<>(create.enroll(zk));
        ZkSetDataRequest set = new ZkSetDataRequest("/t", "p".getBytes());
        // The set on "/t" works because it comes after the operation that creates "/t" in the same
        // list.
        ops.addAll(set.enroll(zk));
        zk.multi(ops);

        assertEquals("a", new String(zk.getData("/t/x", false, null)));
        assertEquals("p", new String(zk.getData("/t", false, null)));
        ZkDeleteNodeRequest del = new ZkDeleteNodeRequest("/t/x");
        // getResult maps the multi results back to the request; a delete result carries no data.
        assertNull(del.getResult(zk.multi(del.enroll(zk))).getData());
        assertNull(zk.exists("/t/x", false));
    }

    @Test
    public void asyncRequestsReportThroughCallback() throws Exception
    {
        new ZkCreateNodeRequest("/as", "d").execute(zk, null);
        // Capacity 4 is more than the one result that is pending at any time.
        BlockingQueue<ZkResult> q = new ArrayBlockingQueue<>(4);
        // The callback ignores its context and only queues the result.
        ZkAsyncRequest.ZkAsyncCallback cb = (r, ctx) -> q.add(r);

        new ZkGetDataRequest("/as").execute(zk, null, cb, null);
        assertEquals("d", data(q.poll(10, TimeUnit.SECONDS)));
        new ZkGetChildrenRequest("/as").execute(zk, null, cb, null);
        assertEquals(0, ((List<?>)q.poll(10, TimeUnit.SECONDS).getData()).size());
        // a missing node is no error for exists, but is one for getData
        new ZkNodeExistsRequest("/none").execute(zk, null, cb, null);
        ZkResult r = q.poll(10, TimeUnit.SECONDS);
        assertNull(r.getStat());
        assertNull(r.getThrowable());
        new ZkGetDataRequest("/none").execute(zk, null, cb, null);
        // An asynchronous failure arrives in the result as a ZkException wrapping the ZooKeeper
        // error, not as a thrown exception.
        Throwable t = q.poll(10, TimeUnit.SECONDS).getThrowable();
        assertTrue(t instanceof ZkException);
        assertTrue(t.getCause() instanceof KeeperException.NoNodeException);
    }

    @Test
    public void createPathRules() throws Exception
    {
        // A relative path and an empty segment are both rejected with IllegalArgumentException.
        for (String bad : new String[] { "rel/x", "/a//b" })
        {
            try
            {
                new ZkCreatePathRequest(bad, "v").execute(zk, null);
                fail(bad);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
        // The root needs no creating, so the result is null.
        assertNull(new ZkCreatePathRequest("/", "v").execute(zk, null));
        // the last node gets the requested mode
        String seq = (String)new ZkCreatePathRequest("/s/e-", "v", true, true).execute(zk, null).getData();
        // The server appends a ten-digit counter to a sequential node's name.
        assertTrue(seq, seq.matches("/s/e-\\d{10}"));
        // The parent is created persistent (owner 0), while the last node is owned by this
        // client's session.
        assertEquals(0, zk.exists("/s", false).getEphemeralOwner());
        assertEquals(zk.getSessionId(), zk.exists(seq, false).getEphemeralOwner());
    }
}
