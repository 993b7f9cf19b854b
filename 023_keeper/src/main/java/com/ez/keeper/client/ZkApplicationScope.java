package com.ez.keeper.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *        This scope handles the connection for the entire
 *        application. Typically it does not use any thread
 *        relationship.
 *        This implementation does not try to recover from
 *        session expiracy. In fact does nothing to prevent
 *        disconnection or to recover from this issue.
 *        Specific implementations are responsable to handle
 *        this.
 *
 */
public class ZkApplicationScope 
implements ZkSessionScope 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  private static final Logger L = LoggerFactory.getLogger(ZkApplicationScope.class);
  
  /**
   * Holds at most one session for the whole application; putSession throws if one is already held.
   */
  private ZkSession session;
  private final Object guard;
  
  public ZkApplicationScope() {
    this.session = null;
    this.guard = new Object();
  }
  
  public ZkSession getSession() {
    return session;
  }

  /**
   * Only the session currently held may be removed. Removing from an empty scope is an
   * IllegalStateException.
   */
  public void removeSession(ZkSession s) {
    if( session == null ) {
      throw new IllegalStateException("Not set yet.");
    }
    else if( s != session ) {
      throw new IllegalArgumentException("Session not found in scope: " + s);
    }
    session = null;
  }
  
  /**
   * Unlike removeSession, clearing an empty scope is allowed and is only logged.
   */
  public void clear() {
    if( session != null ) {
      session = null;
      L.debug("Scope cleared.");
    }
    else {
      L.debug("Already cleared.");
    }
  }
  
  public void putSession(ZkSession session) {
    if( this.session != null ) {
      throw new IllegalStateException("Already set.");
    }
    L.debug("Session installed.");
    this.session = session;
  }
  
  /**
   * Runs the action while holding guard and passes it that same monitor. The get, put and remove
   * methods take no lock themselves.
   */
  public void withLock(Action what) {
    synchronized (guard) {
      what.doIt(this, guard);
    }
  }
}
