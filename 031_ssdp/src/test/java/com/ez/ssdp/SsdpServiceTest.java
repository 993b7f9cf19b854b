/*
 * Runs SsdpService instances against each other over an in-memory Bus instead of sockets. Each
 * service gets a NetworkCallback from Bus.join, which records the MessageCallback the service
 * registers. Every delivery is queued on one executor thread, so messages arrive asynchronously.
 * Listener events go into a blocking queue that the tests poll with a five-second timeout. The
 * tests cover discovery by search, offline on stop, answers from several services, and expiry by
 * max-age.
 */
package com.ez.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.Test;

public class SsdpServiceTest {

    /** Records the events as "event:USN". */
    private static class Events extends SsdpListener {
        /**
         * The queue is unbounded, so add never blocks the service thread that calls the listener.
         */
        final BlockingQueue<String> q = new LinkedBlockingQueue<String>();
        public void serviceOnline(SsdpServiceInfo s) { q.add("online:" + s.getServiceName()); }
        public void serviceOffline(SsdpServiceInfo s) { q.add("offline:" + s.getServiceName()); }
        public void serviceUpdated(SsdpServiceInfo o, SsdpServiceInfo s) { q.add("updated:" + s.getServiceName()); }
        public void serviceExpired(SsdpServiceInfo s) { q.add("expired:" + s.getServiceName()); }
        /**
         * poll returns null after five seconds, so a missing event fails the next assertEquals
         * instead of hanging the test.
         */
        String next() throws InterruptedException { return q.poll(5, TimeUnit.SECONDS); }
    }

    private static BaseConfiguration conf() {
        BaseConfiguration c = new BaseConfiguration();
        // The short stalled-check interval lets the expiry test see a one-second max-age lapse
        // within the poll timeout.
        c.setProperty("ssdp.stalled_check_interval", 1);
        return c;
    }

    /**
     * Multicast is not to be had on every loopback, so the two services talk through this in-memory
     * network: a broadcast reaches every other member, a send the member at that address.
     */
    private static class Bus {
        /**
         * A single thread carries every delivery, so messages reach a member in the order they
         * were queued and never on the sender's own thread.
         */
        final ExecutorService wire = Executors.newSingleThreadExecutor();
        /**
         * The map is concurrent because services register while others may already be broadcasting
         * over it.
         */
        final Map<InetSocketAddress, MessageCallback> members = new ConcurrentHashMap<InetSocketAddress, MessageCallback>();

        NetworkCallback join(final InetSocketAddress self) {
            return new NetworkCallback() {
                public void setMessageCallback(MessageCallback cbk) { members.put(self, cbk); }
                public void send(final String message, InetSocketAddress receiver) {
                    // The receiver is looked up at send time, so a reply goes to whichever
                    // callback that address registered.
                    final MessageCallback to = members.get(receiver);
                    wire.execute(() -> to.receive(message, self));
                }
                public void broadcast(final String message) {
                    // A broadcast skips the sender's own address, so a service never receives its
                    // own alive or search.
                    for (final Map.Entry<InetSocketAddress, MessageCallback> m : members.entrySet())
                        if (!m.getKey().equals(self))
                            wire.execute(() -> m.getValue().receive(message, self));
                }
            };
        }
    }

    @Test
    public void announceDiscoverAndByebye() throws Exception {
        Bus bus = new Bus();
        SsdpServiceInfo info = new SsdpServiceInfo("ez:analysis", "server1",
                new ServiceLocation("http", "127.0.0.1", 8080), "prod", 60);
        SsdpService a = new SsdpService(info, conf());
        a.setNetworkCallback(bus.join(new InetSocketAddress("127.0.0.1", 50001)));
        a.start(); // a's alive reaches no one yet
        SsdpService b = new SsdpService(conf());
        b.setNetworkCallback(bus.join(new InetSocketAddress("127.0.0.1", 50002)));
        Events events = new Events();
        b.addListener(events);
        b.start(); // b's search is answered by a
        try {
            assertEquals("online:server1", events.next());
            assertEquals(Collections.singleton(info), b.getSsdpServices());
            // Stopping a sends its byebye over the bus, which b reports as offline and uses to
            // drop the service.
            a.stop();
            assertEquals("offline:server1", events.next());
            assertTrue(b.getSsdpServices().isEmpty());
        } finally {
            a.stop();
            b.stop();
            // The executor's thread is not a daemon, so it is shut down here to let it end.
            bus.wire.shutdown();
        }
    }

    @Test
    public void searchFindsEveryServiceThatAnswers() throws Exception {
        Bus bus = new Bus();
        BaseConfiguration quiet = conf();
        // With self-announcing off, a1 and a2 send no alive, so b can learn of them only from
        // their answers to its search.
        quiet.setProperty(SsdpService.ENABLE_ANNOUNCE_SELF, false);
        SsdpService a1 = new SsdpService(new SsdpServiceInfo("ez:analysis", "server1",
                new ServiceLocation("http", "127.0.0.1", 8080), "prod", 60), quiet);
        a1.setNetworkCallback(bus.join(new InetSocketAddress("127.0.0.1", 50001)));
        SsdpService a2 = new SsdpService(new SsdpServiceInfo("ez:analysis", "server2",
                new ServiceLocation("http", "127.0.0.1", 8081), "prod", 60), quiet);
        a2.setNetworkCallback(bus.join(new InetSocketAddress("127.0.0.1", 50003)));
        SsdpService b = new SsdpService(conf());
        b.setNetworkCallback(bus.join(new InetSocketAddress("127.0.0.1", 50002)));
        Events events = new Events();
        b.addListener(events);
        a1.start();
        a2.start();
        b.start(); // b's search is answered by both
        try {
            // The answers are compared as a set because a broadcast walks the member map in no
            // fixed order.
            assertEquals(new HashSet<String>(Arrays.asList("online:server1", "online:server2")),
                    new HashSet<String>(Arrays.asList(events.next(), events.next())));
            assertEquals(2, b.getSsdpServices().size());
        } finally {
            a1.stop();
            a2.stop();
            b.stop();
            bus.wire.shutdown();
        }
    }

    @Test
    public void servicesExpireAfterTheirMaxAgeOnly() throws Exception {
        // The one-slot array captures the callback that b registers, so the test can inject raw
        // messages as if received from the network.
        final MessageCallback[] in = new MessageCallback[1];
        SsdpService b = new SsdpService(conf());
        b.setNetworkCallback(new NetworkCallback() {
            public void setMessageCallback(MessageCallback cbk) { in[0] = cbk; }
            // send and broadcast drop everything, so b's own search reaches no one and only the
            // injected messages count.
            public void send(String message, InetSocketAddress receiver) { }
            public void broadcast(String message) { }
        });
        Events events = new Events();
        b.addListener(events);
        b.start();
        try {
            InetSocketAddress from = new InetSocketAddress("127.0.0.1", 1900);
            // The template is an alive NOTIFY whose USN is filled in per service; a Cache-Control
            // line can be appended after it.
            String alive = "NOTIFY * HTTP/1.1\r\nHost: 239.255.255.250:1900\r\nNT: \"ez:analysis\"\r\n"
                    + "NTS: \"ssdp:alive\"\r\nUSN: \"%s\"\r\nX-Environments: prod\r\nAL: <http://127.0.0.1:8080>\r\n";
            // The spaced form "max-age = 1" is accepted, and this service should expire about one
            // second later.
            in[0].receive(String.format(alive, "short") + "Cache-Control: max-age = 1\r\n", from);
            in[0].receive(String.format(alive, "forever"), from); // no max-age: never expires
            assertEquals("online:short", events.next());
            assertEquals("online:forever", events.next());
            // The expiry comes after both online events, and only the service without max-age
            // remains.
            assertEquals("expired:short", events.next());
            assertEquals(1, b.getSsdpServices().size());
            assertEquals("forever", b.getSsdpServices().iterator().next().getServiceName());
        } finally {
            b.stop();
        }
    }
}
