/*
 * Input filter for the annotation report that decides from its segments whether an entity ID may
 * be chosen.
 */
package com.ez.annotations.report;

import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.workspace.model.InputResourceFilter;
import com.ez.workspace.model.segments.EZProjectIDSg;

import org.eclipse.core.resources.IResource;

public class AnnotationsReportFilter extends InputResourceFilter {
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software Ltd.\n5737-B16\n\ufffd\ufffd Copyright Acme Software Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software Ltd.\n\n";

   /**
    * Accepts an ID only when it has a project segment. Without a proxy segment it is treated as a
    * project and needs a project that accepts annotations. With a proxy segment it needs a proxy
    * with a non-null resource; the project's acceptAnnotation is not consulted on this path.
    */
   protected boolean checkID(EZEntityID entID) {
      boolean ret = true;
      if (entID == null) {
         ret = false;
      } else {
         EZProjectIDSg projSG = entID.getSegment(EZProjectIDSg.class);
         if (projSG == null) {
            ret = false;
         } else {
            EZProxyIDSg proxySG = entID.getSegment(EZProxyIDSg.class);
            if (proxySG == null) {//a project, anyways
               if (projSG.getEzProject() != null) {
                  ret = projSG.getEzProject().acceptAnnotation();
               } else {
                  ret = false;
               }
            } else {
               EZProxy proxy = proxySG.getProxy();
               if (proxy == null) {
                  ret = false;
               } else {
                  IResource res = proxy.getResource();
                  if (res == null) {
                     ret = false;
                  }
               }
            }
         }
      }
      return ret;
   }
}
