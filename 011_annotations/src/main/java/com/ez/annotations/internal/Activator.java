/*
 * Plugin activator that keeps a static reference to the running instance and registers one
 * AutomRecoveryChangeListener on start. That listener receives both annotation preference changes
 * and workspace resource changes, and stop removes it from both. start also builds a map from
 * integer resource-type constants to string constants, read from contributions to the
 * annotationsFilter extension point. The filter accessors return data only after start has filled
 * that map. Each contribution names two static fields as a fully qualified class name plus a field
 * name, and both are read by reflection from the contributing bundle.
 */
package com.ez.annotations.internal;

import com.ez.annotations.builder.AutomRecoveryChangeListener;
import com.ez.annotations.preferences.AnnotationsPrefUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main plugin class to be used in the desktop.
 */
public class Activator extends AbstractUIPlugin {

   //The plug-in ID
   /**
    * PLUGIN_ID = {@value}
    */
   public static final String PLUGIN_ID = "com.ez.annotations"; //$NON-NLS-1$

   //The shared instance
   private static Activator plugin;

   /**
    * Created in start; stop checks it for null, so a stop without a completed start skips the
    * unregistration.
    */
   AutomRecoveryChangeListener automRecoveryChangeListener;

   /**
    * The extension point id and the two attribute names read from each configuration element; each
    * attribute value must be a class name, a dot, then a static field name.
    */
   private static final String ANNOTATIONS_FILTERS_EXTENSION_POINT = "com.ez.workspace.annotationsFilter"; //$NON-NLS-1$
   private static final String ANNOTATIONS_FILTERS_DBRESOURCE_TYPE = "dbResourceType"; //$NON-NLS-1$
   private static final String ANNOTATIONS_FILTERS_STRING = "stringConstant"; //$NON-NLS-1$

   //pair<class-constant, sting-constant>
   private Map<Integer, String> annFilters = new HashMap<Integer, String>();

   /**
    * COPYRIGHT = {@value}
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
   //The <code>logger</code> object.
   private final static Logger L = LoggerFactory.getLogger(Activator.class);

   /**
    * The constructor
    */
   public Activator() {
      // Set on construction and cleared in stop, so getDefault returns null before the framework
      // creates the activator and after it stops.
      plugin = this;
   }

   @Override
   public void start(BundleContext context) throws Exception {
      super.start(context);

      // The same listener object is registered with both sources, which lets stop remove that
      // exact instance from each.
      automRecoveryChangeListener = new AutomRecoveryChangeListener();
      AnnotationsPrefUtils.addPropertyChangeListener(automRecoveryChangeListener);
      // POST_CHANGE limits workspace notifications to events delivered after a change has been
      // applied.
      ResourcesPlugin.getWorkspace().addResourceChangeListener(automRecoveryChangeListener, IResourceChangeEvent.POST_CHANGE);

      // Filters load last; a failing contribution is logged and skipped and does not abort start.
      loadAnnotationsFilters();
   }

   @Override
   public void stop(BundleContext context) throws Exception {
      if (automRecoveryChangeListener != null) {
         AnnotationsPrefUtils.removePropertyChangeListener(automRecoveryChangeListener);
         ResourcesPlugin.getWorkspace().removeResourceChangeListener(automRecoveryChangeListener);
      }
      // Only the shared reference is cleared here; the filter map keeps its entries.
      plugin = null;
      super.stop(context);
   }

   /**
    * Returns the shared instance
    * 
    * @return the shared instance
    */
   public static Activator getDefault() {
      return plugin;
   }

   /**
    * annotationsFilter extension points
    */
   @SuppressWarnings("unchecked")
   private void loadAnnotationsFilters() {

      //find extension
      IExtensionRegistry registry = Platform.getExtensionRegistry();

      IExtensionPoint point = registry.getExtensionPoint(ANNOTATIONS_FILTERS_EXTENSION_POINT);
      // Without the extension point nothing is loaded and the filter map stays empty.
      if (point == null) {
         L.error(ANNOTATIONS_FILTERS_EXTENSION_POINT + " is not registered."); //$NON-NLS-1$
         return;
      }

      //get extensions
      IExtension[] extensions = point.getExtensions();
      for (int i = 0; i < extensions.length; i++) {
         IExtension ext = extensions[i];

         //configuration element
         IConfigurationElement[] configElements = ext.getConfigurationElements();
         if (configElements != null) {
            for (int j = 0; j < configElements.length; j++) {
               IConfigurationElement configElement = configElements[j];
               IContributor contributor = configElement.getContributor();
               // Platform.getBundle returns null for an unknown contributor name; the resulting
               // NullPointerException at loadClass is caught below and the element is skipped.
               Bundle contributorBundle = Platform.getBundle(contributor.getName());
               //get properties
               String dbType = configElement.getAttribute(ANNOTATIONS_FILTERS_DBRESOURCE_TYPE);
               String stringName = configElement.getAttribute(ANNOTATIONS_FILTERS_STRING);
               Class instClass = null;
               try {
                  //load class
                  int idx = dbType.lastIndexOf("."); //$NON-NLS-1$
                  instClass = contributorBundle.loadClass(dbType.substring(0, idx));
                  String constantName = dbType.substring(idx + 1);
                  // get(null) reads a static field; a non-static field or a value that is not an
                  // Integer throws a RuntimeException, and the pair is dropped.
                  Integer dbTypeValue = (Integer) instClass.getDeclaredField(constantName).get(null);

                  idx = stringName.lastIndexOf("."); //$NON-NLS-1$
                  instClass = contributorBundle.loadClass(stringName.substring(0, idx));
                  constantName = stringName.substring(idx + 1);
                  String constNameValue = (String) instClass.getDeclaredField(constantName).get(null);

                  // A pair is stored only after both lookups succeed; a later contribution with
                  // the same integer replaces the earlier string.
                  annFilters.put(dbTypeValue, constNameValue);

               } catch (ClassNotFoundException ex) {
                  L.error("loadAnnotationsFilters()", ex); //$NON-NLS-1$
               } catch (IllegalArgumentException e) {
                  L.error("loadAnnotationsFilters()", e); //$NON-NLS-1$
               } catch (SecurityException e) {
                  L.error("loadAnnotationsFilters()", e); //$NON-NLS-1$
               } catch (IllegalAccessException e) {
                  L.error("loadAnnotationsFilters()", e); //$NON-NLS-1$
               } catch (NoSuchFieldException e) {
                  L.error("loadAnnotationsFilters()", e); //$NON-NLS-1$
               } catch (RuntimeException e) {
                  L.error("loadAnnotationsFilters()", e); //$NON-NLS-1$
               }
            }
         }
      }
   }

   /**
    * Returns all annotation filters names
    */
   public Collection<String> getAnnotationFilterNames() {
      // A live view of the map's values, so it reflects later changes and can hold the same string
      // twice when two types map to it.
      return annFilters.values();
   }

   /**
    * Returns annotation filter name as string using as input the id
    */
   public String getDBResourceTypeAsString(Integer id) {
      // Returns null for an id that no contribution registered.
      return annFilters.get(id);
   }

   /**
    * Returns the annotations filters
    */
   public Map<Integer, String> getAnnotationsFilters() {
      // Returns the internal map itself rather than a copy, so a caller's changes alter what the
      // other accessors return.
      return annFilters;
   }

   /**
    * Returns an image descriptor for the image at the given plug-in relative path
    */
   public static ImageDescriptor getImageDescriptor(String path) {
      return imageDescriptorFromPlugin(PLUGIN_ID, path);
   }

}
