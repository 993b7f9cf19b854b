/*
 * Tests the default session factory against one in-process ZooKeeper server that all tests in the
 * class share. Each test builds its factory through factory(), which registers a listener that
 * appends every event to the events list and then initializes the factory; stopFactory
 * uninitializes it after each test. Tests submit requests or expire sessions on the server, then
 * call take() to poll for a matching event and remove it, so a later take of the same type cannot
 * see it again. Every getSession is paired with a release, because a session stays open while any
 * holder keeps it.
 */
package com.ez.keeper.client;

import static org.junit.Assert.*;

import com.ez.keeper.client.policy.ZkBaseSessionPolicy;
import com.ez.keeper.client.policy.ZkSessionPolicy;
import com.ez.keeper.client.request.ZkCreatePathRequest;
import com.ez.keeper.client.request.ZkDeleteNodeRequest;
import com.ez.keeper.client.request.ZkGetDataRequest;
import com.ez.keeper.client.request.ZkNodeExistsRequest;
import com.ez.keeper.client.state.SessionState;
import com.ez.keeper.client.state.SessionStateListener;
import com.ez.keeper.client.state.SessionStateListenerRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.apache.zookeeper.KeeperException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZkDefaultSessionFactoryTest
{
  /**
   * Started once for the class and stopped after its last test, so nodes created by one test are
   * still there in the next.
   */
  private static ZkTestServer server;
  /**
   * Written from the factory's event thread and drained by take(), so every access locks the list
   * itself.
   */
  private final List<ZkEvent> events = new ArrayList<>();
  /**
   * Set only by factory(); each test must call it, or stopFactory fails on a null factory.
   */
  private ZkSessionFactory f;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new ZkTestServer();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @After
  public void stopFactory() {
    f.uninitialize();
  }

  private ZkSessionFactory factory(ZkSessionPolicy policy) {
    f = new ZkDefaultSessionFactory(policy, server.conf());
    f.registerListener(new ZkEventListenerAdapter() {
      @Override
      protected void dontCare(ZkEvent e) {
        synchronized (events) {
          events.add(e);
        }
      }
    });
    // The listener is added before initialize, so it is already in place while the factory starts.
    f.initialize();
    return f;
  }

  /** Waits for, and takes, the first received event of the type that matches. */
  @SuppressWarnings("unchecked")
  private <E extends ZkEvent> E take(ZkEventType type, Predicate<E> p) throws InterruptedException {
    // A one-element array, because the lambda below cannot assign a local variable of this method.
    final Object[] found = new Object[1];
    ZkTestServer.waitFor(() -> {
      synchronized (events) {
        // An explicit iterator lets the match be removed in place; removing through the list
        // inside a for-each loop would throw ConcurrentModificationException.
        for( Iterator<ZkEvent> it = events.iterator(); it.hasNext(); ) {
          ZkEvent e = it.next();
          // The type is checked first, so the predicate only sees events of the requested type;
          // the caller must pair that type with the matching event class for the cast to hold.
          if( e.getType() == type && p.test((E)e) ) {
            it.remove();
            found[0] = e;
            return true;
          }
        }
        return false;
      }
    });
    // Reached only after the wait succeeded; on timeout waitFor throws AssertionError, so no null
    // is returned.
    return (E)found[0];
  }

  @Test
  public void sessionIsSharedAndDestroyedAtLastRelease() {
    factory(new ZkBaseSessionPolicy());
    ZkSession s1 = f.getSession();
    assertSame(s1, f.getSession());
    ZkSessionImpl impl = (ZkSessionImpl)s1;
    assertNotEquals(0L, impl.getSessionId());

    // After the first release one holder remains, so the session stays Connected; only the second
    // release closes it.
    f.release(s1);
    // A no-op listener is registered just to read the current state.
    assertEquals(SessionState.Connected, impl.registerListenerAndGetState(e -> { }));
    f.release(s1);
    assertEquals(SessionState.Closed, impl.registerListenerAndGetState(e -> { }));

    // Once the last holder has released, getSession opens a new session with a new server session
    // id.
    ZkSession s2 = f.getSession();
    assertNotSame(s1, s2);
    assertNotEquals(impl.getSessionId(), ((ZkSessionImpl)s2).getSessionId());
    f.release(s2);
  }

  @Test
  public void requestsRunAndReportTheirFinishEvents() throws Exception {
    ZkSession s = factory(new ZkBaseSessionPolicy()).getSession();

    // Exists on a missing node reports a stat event with no data and leaves a watch on "/watched".
    s.submit(new ZkNodeExistsRequest("/watched"));
    ZkNodeEvent stat = take(ZkEventType.NodeStatAvailable, (ZkNodeEvent e) -> true);
    assertEquals("/watched", stat.getPath());
    assertNull(stat.getData());

    // Creating the path also creates "/watched", which fires the watch left by the exists request.
    s.submit(new ZkCreatePathRequest("/watched/x", "v"));
    ZkRequestEvent created = take(ZkEventType.RequestFinished, (ZkRequestEvent e) -> true);
    assertEquals("/watched/x", created.getResult().getData());
    // the exists request left a watch through the session
    take(ZkEventType.NodeCreated, (ZkNodeEvent e) -> "/watched".equals(e.getPath()));

    s.submit(new ZkGetDataRequest("/watched/x"));
    ZkNodeEvent data = take(ZkEventType.NodeDataAvailable, (ZkNodeEvent e) -> true);
    assertEquals("v", new String((byte[])data.getData()));

    // A relative path is rejected, and the IllegalArgumentException arrives in the finish event
    // rather than being thrown by submit.
    s.submit(new ZkCreatePathRequest("relative/x", "v"));
    assertTrue(take(ZkEventType.RequestFinished, (ZkRequestEvent e) -> true).getException() instanceof IllegalArgumentException);

    s.submit(new ZkDeleteNodeRequest("/missing"));
    // Server errors come back wrapped in ZkException, with the ZooKeeper exception as the cause.
    Exception ex = take(ZkEventType.RequestFinished, (ZkRequestEvent e) -> true).getException();
    assertTrue(ex instanceof ZkException);
    assertTrue(ex.getCause() instanceof KeeperException.NoNodeException);
    f.release(s);
  }

  @Test
  public void expiredSessionIsReportedAndReplaced() throws Exception {
    ZkSession s = factory(new ZkBaseSessionPolicy()).getSession();
    ZkSessionImpl impl = (ZkSessionImpl)s;
    final List<SessionState> states = new ArrayList<>();
    SessionStateListener l = st -> {
      synchronized (states) {
        states.add(st);
      }
    };
    SessionStateListenerRegistry.register(impl, "test", l);
    try {
      // Expires the session on the server side, as a timeout would.
      server.zks.expire(impl.getSessionId());
      ZkTestServer.waitFor(() -> {
        synchronized (states) {
          return states.contains(SessionState.Expired);
        }
      });
      assertTrue(impl.isExpired());
      // While the held session is expired, getSession hands out a new one, and both sessions must
      // still be released.
      ZkSession s2 = f.getSession();
      assertNotSame(s, s2);
      f.release(s);
      f.release(s2);
    }
    finally {
      // Unregistering in finally keeps the listener out of later tests even when an assertion
      // fails.
      SessionStateListenerRegistry.unregister(l);
    }
  }

  @Test
  public void reconnectPolicyRenewsExpiredSession() throws Exception {
    // This policy renews a session only on expiry and never on network errors.
    ZkSession s = factory(new ZkSessionPolicy() {
      public boolean reconnectOnNetworkError() { return false; }
      public boolean reconnectOnSessionExpired() { return true; }
      public int networkRetryCount() { return 1; }
    }).getSession();
    ZkSessionImpl impl = (ZkSessionImpl)s;
    long id = impl.getSessionId();

    server.zks.expire(id);
    take(ZkEventType.ConnectionStateChanged, (ZkSessionEvent e) -> e.getState() == org.apache.zookeeper.Watcher.Event.KeeperState.Expired);
    // Renewal is complete once the same session object carries a new, non-zero id and is no longer
    // expired.
    ZkTestServer.waitFor(() -> impl.getSessionId() != id && impl.getSessionId() != 0 && !impl.isExpired());
    // The renewed session is the same object, and this getSession takes a second hold, so it is
    // released twice below.
    assertSame(s, f.getSession());

    s.submit(new ZkCreatePathRequest("/renewed", "v"));
    assertNull(take(ZkEventType.RequestFinished, (ZkRequestEvent e) -> true).getException());
    f.release(s);
    f.release(s);
  }
}
