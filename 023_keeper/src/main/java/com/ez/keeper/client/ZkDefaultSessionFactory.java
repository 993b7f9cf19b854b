/*
 * Creates ZooKeeper client sessions, shares them through a scope object and counts references to
 * them. The factory moves one way, from Created through Initialized to Uninitialized, and
 * getSession and release work only while it is Initialized. getSession reuses the scope's session
 * unless it has expired; otherwise it builds, initializes and stores a new one. release drops one
 * reference and destroys the session when the count reaches zero. Both do their scope work inside
 * scope.withLock, and listeners registered here are read back as array copies.
 */
package com.ez.keeper.client;

import com.ez.keeper.client.log4j.MDCLoggingProxy;
import com.ez.keeper.client.policy.ZkSessionPolicy;
import com.ez.keeper.client.session.RequestExecutorFactory;
import com.ez.keeper.client.session.ThreadRequestExecutorFactory;
import com.ez.keeper.client.session.ZkDefaultSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZkDefaultSessionFactory 
implements ZkSessionFactory 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  
  /**
   * No method moves the state back to Created, so a factory cannot be initialized again after
   * uninitialize.
   */
  private static enum State { Created, Initialized, Uninitialized };
  private static final Logger L = LoggerFactory.getLogger(ZkDefaultSessionFactory.class);
  
  private Configuration conf;
  /**
   * Serializes the state checks in initialize, uninitialize and getSession.
   */
  private final Object guard = new Object();
  private final ZkSessionScope scope;  
  
  private State state = State.Created;
  /**
   * Locked on its own monitor rather than on guard, so listener changes never wait for session
   * creation.
   */
  private Set<ZkEventListener> eventListeners; 
  /**
   * Set once the empty-listener warning has been logged, so the warning appears once until a
   * listener is added or the set is found non-empty.
   */
  private boolean noListenerWarn;
  private ZkSessionPolicy policy;
  /**
   * Builds the request executor for each new session; defaults to the thread-based factory when
   * the constructor receives null.
   */
  private RequestExecutorFactory ref;

  public ZkDefaultSessionFactory(ZkSessionPolicy policy) {
    this(policy, null, new ZkApplicationScope(), null);
  }
  
  public ZkDefaultSessionFactory(ZkSessionPolicy policy, Configuration userConf) {
    this(policy, userConf, new ZkApplicationScope(), null);
  }
  
  public ZkDefaultSessionFactory(ZkSessionPolicy policy, Configuration userConf, ZkSessionScope scope) {
    this(policy, userConf, scope, null);
  }
  
  public ZkDefaultSessionFactory(ZkSessionPolicy policy, Configuration userConf, ZkSessionScope scope, RequestExecutorFactory ref)
  {
    if( scope == null ) {
      throw new IllegalArgumentException("scope");
    }
    if( policy == null ) {
      throw new IllegalArgumentException("policy");
    }
    this.conf = buildConfguration(userConf);
    this.policy = policy;
    this.scope = scope;
    this.eventListeners = new HashSet<>();
    if( ref == null ) {
      this.ref = new ThreadRequestExecutorFactory();
    }
    else {
      this.ref = ref;
    }
  }

  public void registerListener(ZkEventListener eventListener) { 
    if( eventListener == null ) {
      throw new IllegalArgumentException("eventListener");
    }
    synchronized (eventListeners) {
      eventListeners.add(eventListener);
      noListenerWarn = false;
    }
  }
  
  public void removeListener(final ZkEventListener eventListener) {
    if( eventListener == null ) {
      throw new IllegalArgumentException("eventListener");
    }
    synchronized (eventListeners) {
      eventListeners.remove(eventListener);
    }    
  }

  public ZkSession getSession() {
    synchronized (guard) {
      if( state != State.Initialized ) {
        throw new IllegalStateException(state + " expected " + State.Initialized);
      }
      // Carries the session out of the callback, because the anonymous Action cannot assign a
      // local variable. The name shadows the field ref, which is why the callback reaches the
      // executor factory as f.ref.
      final AtomicReference<ZkSession> ref = new AtomicReference<>();
      scope.withLock(new ZkSessionScope.Action() {
        ZkDefaultSessionFactory f = ZkDefaultSessionFactory.this;
        
        @Override
        public void doIt(ZkSessionScope scope, Object guard) {
          ZkSession sessn = null;
          ZkSessionImpl sessImpl = null;
          L.trace("Acquiring session...");
          sessn = f.scope.getSession();
          if( sessn != null ) {
            sessImpl = (ZkSessionImpl)sessn;

            // An expired session is only dropped from the scope here. Its reference count is not
            // decreased and it is not uninitialized, so holders still return it through release.
            if( sessImpl.isExpired() ) {
              L.trace("Current connection: " + sessn);
              L.info("The current connection is expired, a new one will be created.");
              f.scope.removeSession(sessn);
              sessn = null;
            }
            else {
              // A reused session gains one reference here; a newly built session does not pass
              // through this call.
              int referenceCount = sessImpl.increaseReference();  
              L.trace("Reference count: " + referenceCount);
            }
          }
          if( sessn == null ) {
            L.info("Creating connection...");
            // The new session is named after the calling thread.
            String name = Thread.currentThread().getName();
            sessImpl = new ZkDefaultSession(name, ZkDefaultSessionFactory.this, policy, conf);
            ZkDefaultSession ds = (ZkDefaultSession)sessImpl;
            // The executor is attached before initialize and is built with the same MDC value that
            // later tags the proxy's log lines under the key ezkid.
            sessImpl.setRequestExecutor(f.ref.create(ds.getMDCContextValue()));
            sessImpl.initialize();
            sessn = MDCLoggingProxy.createProxy(sessImpl, ZkSessionImpl.class, "ezkid", ds.getMDCContextValue());
            // The scope stores the proxy, not sessImpl. release's identity check therefore matches
            // only when callers pass back the object that getSession returned.
            f.scope.putSession(sessn);
            L.info("Connection created: " + sessn);
          }
          ref.set(sessn);
        }
      });
      return ref.get();
    }
  }
  
  public void release(ZkSession s) {
    if( s == null ) {
      throw new IllegalArgumentException("connection");
    }
    // Unlike getSession, this check runs without holding guard.
    if( state != State.Initialized ) {
      throw new IllegalStateException(state + " expected " + State.Initialized);
    }
    if( !(s instanceof ZkSessionImpl) ) {
      throw new IllegalArgumentException("Not an instance of " + ZkSessionImpl.class);
    }
    final ZkSessionImpl session = (ZkSessionImpl)s;
    scope.withLock(new ZkSessionScope.Action() {
      @Override
      public void doIt(ZkSessionScope scope, Object guard) {
        L.trace("Leaving connection...");
        ZkSession currentConnection = ZkDefaultSessionFactory.this.scope.getSession();
        // A session that is no longer current still has its reference count decreased and may be
        // destroyed below; only its removal from the scope is skipped.
        if( session != currentConnection ) {
          L.debug(String.format("Session 0x%x: connection is no longer the current scope.", session.getSessionId()));
        }
        int referenceCount = session.decreaseReference();
        L.trace("Reference count: " + referenceCount);
        if( referenceCount == 0 ) {
          L.debug(String.format("Session 0x%x: reference count 0, destroying session...", session.getSessionId()));
          session.uninitialize();
          L.debug("Session destroyed.");
        }
        // Example: an expired current session with count 2 drops to 1 and stays initialized but
        // leaves the scope, so the next getSession builds a fresh session.
        if( (session.isExpired() || (referenceCount == 0)) && (session == currentConnection) ) {
          ZkDefaultSessionFactory.this.scope.removeSession(session);
          L.debug(String.format("Session 0x%x will be removed from the scope.", session.getSessionId()));
        }
      }
    });
  }

  public void initialize() {
    synchronized (guard) {
      if( state != State.Created ) {
        throw new IllegalStateException(state + " expected " + State.Created);
      }
      state = State.Initialized;
      L.info("Factory initialized.");
      logConfiguration();
    }
  }
  
  public void uninitialize() {
    synchronized (guard) {
      if( state != State.Initialized ) {
        throw new IllegalStateException(state + " expected " + State.Initialized);
      }
      // The finally block sets Uninitialized even if scope.clear throws, so the factory cannot be
      // used afterwards either way.
      try {
        L.debug("Uninitializing factory...");
        scope.clear();
      }
      finally {
        state = State.Uninitialized;
      }
      L.debug("Factory uninitialized.");
    }
  }
  
  /**
   * Gets a copy of the registered event listeners.
   * @return an array with the same event listeners this object
   *         contains. 
   */
  public ZkEventListener[] getEventListenersCopy() {
    // Returns a snapshot array, so callers can iterate without holding the set's lock while other
    // threads add or remove listeners.
    synchronized (eventListeners) {
      if( eventListeners.size() == 0 ) {
        if( !noListenerWarn) {
          L.warn("No event listener set for factory.");
          noListenerWarn = true;
        }
      }
      else {
        noListenerWarn = false;
      }
      return eventListeners.toArray(new ZkEventListener[0]);
    }
  }

  /**
   * The user configuration is added first, and CompositeConfiguration answers from the first
   * configuration that holds a key, so user values override the ZkSessionConfiguration defaults.
   */
  private static Configuration buildConfguration(Configuration userConf) {
    CompositeConfiguration mixedConf = new CompositeConfiguration();
    
    if( userConf == null ) {
      L.warn("User configuration not supplied, default values will be used.");
    }
    else {
      mixedConf.addConfiguration(userConf);
    }
    mixedConf.addConfiguration(ZkSessionConfiguration.getInstance());
    return mixedConf;
  }
  
  /**
   * Finds all the keys and respective values and logs 
   * them as a map.
   */
  private void logConfiguration() {
    
    // Skips collecting every key unless info logging is enabled.
    if( L.isInfoEnabled() ) {
      Map<String, Object> all = new HashMap<>();
      @SuppressWarnings("unchecked")
      Iterator<String> it = conf.getKeys();
      while(it.hasNext()) {
        String k = it.next();
        all.put(k, conf.getProperty(k));
      }
      L.info("Session configuration: " + all);
    }
  }
}
