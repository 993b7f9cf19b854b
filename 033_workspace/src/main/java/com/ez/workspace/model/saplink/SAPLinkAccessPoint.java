package com.ez.workspace.model.saplink;

import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for accessing functionality provided by SAPLink. All needed calls should be implemented
 * here by delegation mechanism
 */
public class SAPLinkAccessPoint {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

  private static final Logger L = LoggerFactory.getLogger( SAPLinkAccessPoint.class );

  /**
   * One shared instance, created lazily by getInstance. Every public method is static and reads
   * the manager through it.
   */
  static SAPLinkAccessPoint instance;

  /**
   * Stays null until setManager is called. While it is null, nearly every delegating method logs
   * and throws a RuntimeException.
   */
  SAPManagerInterface manager = null;

  // constants used in methods to create properties
  public static final String IS_DEFAULT = ".isDefault"; //$NON-NLS-1$

  /**
   * Property key suffixes, each starting with a dot so it can follow a prefix: "DEV" +
   * CLIENT_SUFFIX gives "DEV.client".
   */
  public static final String SHARE_SERVER = ".shareServer"; //$NON-NLS-1$

  public static final String SHARE_SERVER_PORT = ".shareServerPort"; //$NON-NLS-1$

  public static final String GATEWAY_HOST_SUFFIX = ".gateway.host"; //$NON-NLS-1$

  public static final String GATEWAY_PORT_SUFFIX = ".gateway.port"; //$NON-NLS-1$

  public static final String GATEWAY_SERVICE_SUFFIX = ".gateway.servicename"; //$NON-NLS-1$

  public static final String SERVER_ENCODING_SUFFIX = ".encoding"; //$NON-NLS-1$

  public static final String CLIENT_SUFFIX = ".client"; //$NON-NLS-1$

  public static final String USER_SUFFIX = ".user"; //$NON-NLS-1$

  public static final String PASW_SUFFIX = ".pasw"; //$NON-NLS-1$

  public static final String LANGUAGE_SUFFIX = ".language"; //$NON-NLS-1$

  /**
   * Starts with the same ".client" as CLIENT_SUFFIX: "DEV.client" and "DEV.client.host" are
   * distinct keys, so matching by prefix would confuse them.
   */
  public static final String APPLICATION_SERVER_SUFFIX = ".client.host"; //$NON-NLS-1$

  public static final String SYSNR_SUFFIX = ".sysnr"; //$NON-NLS-1$

  public static final String IS_OWNER = ".isOwner"; //$NON-NLS-1$

  public static final String CATEGORY = ".category"; //$NON-NLS-1$

  public static final String GATEWAY_ROUTER_SUFFIX = ".gateway.router"; //$NON-NLS-1$

  /**
   * Resolved once when the class loads, and used by every not-loaded exception below.
   */
  private final static String exceptionMsg = Messages.getString( SAPLinkAccessPoint.class, "saplink.pluginNotLoaded.exception" ); //$NON-NLS-1$

  /**
   * Package-private, so code outside the package goes through the static methods.
   */
  static SAPLinkAccessPoint getInstance() {
    if( instance == null ) {
      instance = new SAPLinkAccessPoint();
    }
    return instance;
  }

  /**
   * Sets the manager to which all calls of this class are delegated. The single instance is
   * created lazily on first access.
   *
   * @param sapManager
   */
  public static void setManager( SAPManagerInterface sapManager ) {
    // Passing null puts the access point back into the not-loaded state.
    getInstance().manager = sapManager;
  }

  /**
   * Adds the request.
   * 
   * @param sc
   * @param downloadRequest
   *          the new request
   */
  public static void addRequest( SAPServerConfiguration sc, DownloadRequest downloadRequest ) {
    // Guard repeated by the delegating methods: log, then throw with the localized message instead
    // of a NullPointerException from the null manager.
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.addRequest( sc, downloadRequest );
  }

  /**
   * Adds the request change listener.
   * 
   * @param requestChangeListener
   *          the request change listener
   */
  public static void addRequestChangeListener( RequestChangeListener requestChangeListener ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.addRequestChangeListener( requestChangeListener );
  }

  /**
   * Cancel download.
   * 
   * @param sc
   * @param request
   *          the request
   */
  public static void cancelDownload( SAPServerConfiguration sc, DownloadRequest request ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.cancelDownload( sc, request );
  }

  /**
   * Gets the server configurations.
   *
   * @return the server configurations
   */
  public static List<SAPServerConfiguration> getServerConfigurations() {
    // The one lenient call: without a manager it warns and returns an immutable empty list. The
    // caller's stack trace is logged only at trace level.
    if( getInstance().manager == null ) {
      L.warn( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      if( L.isTraceEnabled() ) {
        L.trace( "SAPLink plugin not loaded!", new RuntimeException() ); //$NON-NLS-1$
      }
      return Collections.emptyList();
    }
    return getInstance().manager.getServerConfigurations();
  }

  /**
   * Notify request listeners.
   * 
   * @param sc
   * @param request
   *          the request
   */
  public static void notifyRequestListeners( SAPServerConfiguration sc, DownloadRequest request ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.notifyRequestListeners( sc, request );
  }

  /**
   * Removes the request change listener.
   * 
   * @param listener
   *          the listener
   */
  public static void removeRequestChangeListener( RequestChangeListener listener ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.removeRequestChangeListener( listener );
  }

  /**
   * Schedule request.
   * 
   * @param sc
   * @param request
   *          the request
   */
  public static void scheduleRequest( SAPServerConfiguration sc, DownloadRequest request ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.scheduleRequest( sc, request );
  }

  /**
   * Uniqueness is within the given list, as Identifiable defines ids.
   */
  public static String getUniqueIDFor( List<? extends Identifiable> list, String id ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    return getInstance().manager.getUniqueIDFor( list, id );
  }

  /**
   * Removes the request.
   * 
   * @param dr
   *          the downloader
   */
  public static void removeRequest( SAPServerConfiguration serverConfiguration, DownloadRequest dr ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.removeRequest( serverConfiguration, dr );
  }

  public static SAPServerConfiguration getDefaultConfiguration() {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }

    return getInstance().manager.getDefaultConfiguration();
  }

  public static void addServerConfigurationChangeListener( ServerConfigurationListener serverConfigChangeListener ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.addServerConfListener( serverConfigChangeListener );

  }

  public static void removeServerConfigurationChangeListener( ServerConfigurationListener serverConfigChangeListener ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.removeServerConfListener( serverConfigChangeListener );
  }

  public static void addLinkListener( SAPServerConfiguration sc, LinkListener linkListener ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.addLinkListener( sc, linkListener );
  }

  public static void removeLinkListener( SAPServerConfiguration sc, LinkListener linkListener ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.removeLinkListener( sc, linkListener );
  }

  /**
   * Get the server configuration with the given name
   *
   * @param name
   *          the name of the desired server configuration
   * @return
   */
  public static SAPServerConfiguration getServerConfiguration( String name ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    return getInstance().manager.getServerConfiguration( name );
  }

  /**
   * Add new SAP configuration
   *
   * @param config
   * @param configID
   * @return
   */
  public static SAPServerConfiguration importConfiguration( Properties config, String configID ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    return getInstance().manager.importConfiguration( config, configID );
  }

  /**
   * A configuration counts as local when its share server is null or empty. The result is a fresh
   * list with the shared ones removed.
   */
  public static List<SAPServerConfiguration> getLocalServerConfigurations() {
    List<SAPServerConfiguration> allConfigs = getServerConfigurations();
    List<SAPServerConfiguration> ret = new ArrayList<SAPServerConfiguration>( allConfigs );
    for( Iterator iterator = allConfigs.iterator(); iterator.hasNext(); ) {
      SAPServerConfiguration sc = (SAPServerConfiguration)iterator.next();
      if( sc.getShareServer() != null && !sc.getShareServer().isEmpty() ) {
        ret.remove( sc );
      }
    }
    return ret;
  }

  /**
   * This method unshares the shared server configuration with the given id
   *
   * @param sapID
   */
  public static void unshareSAPConfiguration( String sapID ) {
    if( getInstance().manager == null ) {
      L.error( "SAPLink plugin not loaded!" ); //$NON-NLS-1$
      throw new RuntimeException( exceptionMsg );
    }
    getInstance().manager.unshareConfiguration( sapID );

  }

  public static List<SAPServerConfiguration> getServerConfigurations( String serverHost, Integer serverPort ) {
    // Copied so that removeAll below never alters the manager's list or the immutable empty list.
    List<SAPServerConfiguration> allSC = new ArrayList<SAPServerConfiguration>( getServerConfigurations() );
    L.debug( "filter SC for server: {} and port: {}", serverHost, serverPort );
    // A null host disables filtering and returns every configuration.
    if( serverHost != null ) {
      // remove all that are not shared by the given server and port
      List<SAPServerConfiguration> toRem = new ArrayList<SAPServerConfiguration>();
      for( Iterator<SAPServerConfiguration> iterator = allSC.iterator(); iterator.hasNext(); ) {
        SAPServerConfiguration sapSC = iterator.next();
        // Host matches ignoring case and port matches exactly, so serverPort must be non-null
        // here. Example: host "srv" and port 3300 keep a configuration shared by "SRV" on 3300.
        if( serverHost.equalsIgnoreCase( sapSC.getShareServer() ) &&
            serverPort.equals( sapSC.getShareServerPort() ) ) {
          L.debug( "added SC: {} ;; server: {} ;; port: {}", sapSC.getId(), sapSC.getShareServer(), sapSC
              .getShareServerPort() );
          continue;// do not remove that one
        }
        toRem.add( sapSC );
      }
      // Removed after the loop, since removing from allSC while iterating it would throw
      // ConcurrentModificationException.
      allSC.removeAll( toRem );
      return allSC;
    }
    return allSC;
  }

  /**
   * Removes the sap conf.
   * 
   * @param name
   *          the name of the sap conf
   */
  public static boolean removeSapConf( String name ) {
    return getInstance().manager.removeServerConfiguration( name );
  }

  /**
   * Get warning status for a failed instantiation
   * @param bundleId
   * @param ex
   * @return
   */
  public static Status getErrorInstantiating( String bundleId, Throwable ex ) {
    // Severity is WARNING, and the exception is attached as the status cause.
    return new Status( IStatus.WARNING, bundleId, Messages.getString( SAPLinkAccessPoint.class, "saplink.notInstantiated" ), ex );
  }

}
