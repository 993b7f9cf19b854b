/*
 * Abstract receiver of four service events: a service going online, going offline, being replaced
 * by a newer description, or expiring.
 */
package com.ez.ssdp;

public abstract class SsdpListener {
  public abstract void serviceOnline(SsdpServiceInfo srvInfo);
  public abstract void serviceOffline(SsdpServiceInfo srvInfo);
  public abstract void serviceUpdated(SsdpServiceInfo old, SsdpServiceInfo current);
  public abstract void serviceExpired(SsdpServiceInfo srvInfo);
}
