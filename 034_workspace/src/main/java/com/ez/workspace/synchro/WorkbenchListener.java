/*
 * Runs once the workbench has started and fetches one OSGi service, so that a lazily activated
 * service is created at startup rather than on first use. The logged result is true only when both
 * the service reference and the service object were obtained.
 */
package com.ez.workspace.synchro;

import com.ez.eclient.configuration.synchro.PropertiesEclipseService;

import org.eclipse.ui.IStartup;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkbenchListener implements IStartup {

   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Ltd\n5737-B16" + "\n\ufffd\ufffd Copyright Northwind Ltd. 2003, 2019."
         + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
         + "\nrestricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

   private static final Logger L = LoggerFactory.getLogger(WorkbenchListener.class);

   @Override
   public void earlyStartup() {
      L.info("Workbench is up... triggering lazy OSGI services");
      boolean result = triggerOsgiService();
      L.info("Lazy OSGI service triggered, success: {}", result);
   }

   private boolean triggerOsgiService() {
      boolean result = false;
      try {
         // The bundle context is taken from the bundle that loaded this class.
         Bundle bundle = FrameworkUtil.getBundle(this.getClass());
         BundleContext context = bundle.getBundleContext();
         ServiceReference<?> ref = context.getServiceReference(PropertiesEclipseService.class.getName());  //getting service reference object
         if (ref == null) {
            L.error("Can't take service ({}) reference.", PropertiesEclipseService.class.getName());
         } else {
            // Obtaining the service object is what makes the framework activate it; a null result
            // means it could not be produced.
            PropertiesEclipseService service = (PropertiesEclipseService) context.getService(ref);
            if (service == null) {
               L.error("Can't obtain service {}.", PropertiesEclipseService.class.getName());
            } else {
               result = true;  //OK, service is registered and working.
            }
         }
      } catch (Exception ex) {
         // Any runtime failure here, such as a null bundle, is logged and yields false, so startup
         // carries on.
         L.error("Unexpected error.", ex);
      }
      return result;
   }

}
