/*
 * Gives navigator resources their text and icons. getText and getImage both look up the resource's
 * project in the EZ workspace model; when a model exists they delegate to it, and otherwise they
 * fall back to the plain name or the default image. The workspace root is handled before that
 * lookup with fixed text and the default image. Elements that are not resources are logged as
 * errors and get null. getDescription gives the resource name or the element's class.
 */
package com.ez.navigator;

import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.navigator.IDescriptionProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The EZLabelProvider class provides the labeling services to the EZ navigator view parts.
 */
public class EZLabelProvider extends LabelProvider implements ILabelProvider, IDescriptionProvider
{
   public static final String COPYRIGHT =
                                  "\n\n" + //$NON-NLS-1$
                                                  "Licensed Materials - Property of Acme\n" + //$NON-NLS-1$
                                                  "5737-B16\n" + //$NON-NLS-1$
                                                  "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + //$NON-NLS-1$
                                                  "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                                                  "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

   private static final Logger L = LoggerFactory.getLogger(EZLabelProvider.class);
   /**
    * The workspace model singleton is fetched once, when the class is initialized, and shared by
    * every instance.
    */
   private static final EZWorkspace INSTANCE = EZWorkspace.getInstance();

   /*------------------------4 ILabelProvider----------------*/
   @Override
   public String getText(Object element)
   {
      if (element instanceof IResource)
      {
         IResource res = (IResource) element;
         // The root is answered before the project lookup, since it belongs to no project.
         if (res.getType() == IResource.ROOT)
            return "workspace";
         IProject prj = res.getProject();
         // A null model means the project is unknown to the EZ workspace, so the plain resource
         // name is used.
         final EZProject ezPrj = INSTANCE.getPrjModel(prj);
         if (ezPrj != null)
            return ezPrj.getLabel4Navigator(res);
         return res.getName();
      }
      else
      {
         L.error("ERROR at getText!!! element.class: {}", element.getClass());
         return null;
      }
   }

   /**
    * Gets the image for the element.
    * 
    * @param element
    * @return
    * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
    */
   @Override
   public Image getImage(Object element)
   {
      IResource res = null;
      if (element instanceof IResource)
      {
         res = (IResource) element;
         // The root skips the model lookup and always gets the default image.
         if (res.getType() == IResource.ROOT)
            return EZProject.getDefaultImage(res);
         IProject prj = res.getProject();
         final EZProject ezPrj = INSTANCE.getPrjModel(prj);
         if (ezPrj != null)
            return ezPrj.getImage4Navigator(res);
         return EZProject.getDefaultImage(res);
      }
      else
      {
         L.error("ERROR at getImage!!! element.class: {}", element.getClass());
         return null;
      }
   }



   /*--------------------- 14 IDESCRIPTIONPROVIDER -------*/
   /**
    * Returns the IResource.getName() from the anElement argument, otherwise the element's class.
    * 
    * @param anElement
    * @return
    * @see org.eclipse.ui.navigator.IDescriptionProvider#getDescription(java.lang.Object)
    */
   @Override
   public String getDescription(Object anElement)
   {
      L.debug("-------------> getdescription for {}", anElement);
      if (anElement instanceof IResource)
      {
         return ((IResource) anElement).getName();
      }

      // For example, a String element is described as "class java.lang.String".
      return anElement.getClass().toString();
   }
}
