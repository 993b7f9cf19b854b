/*
 * Loads configurator extensions from the platform extension registry and runs them in two passes
 * over one lazily built list. ensurePreConfigure lets each configurator fill a fresh Properties
 * object and then publishes it. getRootLocation reads the root location key from those properties
 * and fails until they are published. ensurePostConfigure later hands a preferences service to
 * each configurator. Both passes build the list and call configurators while holding the same
 * lock, so a pass never overlaps another on the shared instance.
 */
package com.ez.eclient.preferences;

import com.ez.eclient.preferences.service.Configurator;
import com.ez.eclient.preferences.service.PreferencesService;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionLoader {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
   private static Logger L = LoggerFactory.getLogger(ExtensionLoader.class);
   private static ExtensionLoader INSTANCE = new ExtensionLoader();

   public static ExtensionLoader getInstance() {
      return INSTANCE;
   }

   /**
    * Built by ensureExtensions on first use and only read or assigned while holding
    * CONFIGURATORS_G.
    */
   static List<Configurator> CONFIGURATORS = null;
   /**
    * Guards CONFIGURATORS and the publication of PROPERTIES.
    */
   private final Object CONFIGURATORS_G = new Object();

   /**
    * Volatile because getRootLocation reads it without the lock; null means preConfigure has not
    * finished yet.
    */
   static volatile Properties PROPERTIES = null;

   /**
    * Calls postConfigure on every loaded configurator, in registry order, on each call. Unlike the
    * pre pass it has no run-once guard. An exception from one configurator is logged and the rest
    * still run.
    */
   public void ensurePostConfigure(PreferencesService service) {
      synchronized (CONFIGURATORS_G) {
        L.info("Post configure.");
         ensureExtensions();

         for (Configurator c : CONFIGURATORS) {
           L.info("Invoke postconfigure on " + c);
            try {
               c.postConfigure(service);
            }
            catch (Exception ex) {
              L.error("Failed to call extension.", ex);
            }
         }
      }
   }

   public void ensurePreConfigure() {
      synchronized (CONFIGURATORS_G) {
        L.info("Pre configure.");
        ensureExtensions();
         // Only the first call runs the pre pass. Later calls find the published properties and
         // return after ensureExtensions.
         if (ExtensionLoader.PROPERTIES == null) {
            // Published once the loop ends, so a configurator that fails leaves whatever it added,
            // and it is never called again.
            Properties properties = new Properties();
            try {
            for (Configurator c : CONFIGURATORS) {
              L.info("Invoke preconfigure on " + c);
               try {
                  c.preConfigure(properties);
               }
               catch (Exception ex) {
                 L.error("Failed to call extension.", ex);
               }
            }
            }
            finally {
               // Errors are not caught by the inner catch, but this finally still publishes the
               // partly filled properties before the error propagates.
               ExtensionLoader.PROPERTIES = properties;
            }
         }
      }
   }

   public String getRootLocation() {
     // Unlocked read first; the locked second check waits for a running preConfigure and throws
     // when it has not run.
     if(PROPERTIES == null) {
       synchronized (CONFIGURATORS_G) {
         if(PROPERTIES == null) {
           throw new IllegalStateException("Not configured.");
         }
       }
     }
     // Yields null when no configurator set the key. A value that is not a String would throw
     // ClassCastException here.
     return (String) PROPERTIES.get(Constants.P_ROOT_LOCATION);
   }

   /**
    * Caller must hold CONFIGURATORS_G. Creates one object per configuration element of the
    * configurator extension point. An element whose class cannot be created is logged and skipped,
    * and a created object that is not a Configurator is logged and dropped. With no extensions the
    * list stays empty, so both passes do nothing and PROPERTIES ends up empty.
    */
   private void ensureExtensions() {
      if (CONFIGURATORS == null) {
        L.info("Loading extensions...");
         // Assigned before the registry is queried, so if the lookup throws, the list stays empty
         // and later calls do not retry it.
         CONFIGURATORS = new LinkedList<Configurator>();

         // find extensions
         final IExtensionRegistry registry = Platform.getExtensionRegistry();
         final IConfigurationElement[] configs = registry.getConfigurationElementsFor("com.ez.eclient.preferences.service.configurator"); //$NON-NLS-1$

         if (configs != null) {
            for (IConfigurationElement ce : configs) {
               Object e = null;
               L.info("Extension found: " + ce);

               try {
                  e = ce.createExecutableExtension("class"); //$NON-NLS-1$
               }
               catch (final CoreException ex) {
                 L.error("Can't create extension.", ex);
               }

               if (e != null) {
                 L.info("Extension created: " + e);
               }
               if (e != null && e instanceof Configurator) {
                 CONFIGURATORS.add((Configurator) e);
               }
            }
         }
      }
   }
}
