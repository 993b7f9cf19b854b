/*
 * Holds one lazily created contributor whose id links a tabbed property page to the tabs and
 * sections declared under that contributor id.
 */
package com.ez.navigator.propertyView;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Handles properties tabs.
 */
public class PropertyContributor implements IAdaptable, ITabbedPropertySheetPageContributor
{
   /**
    * Created on the first getInstance call and reused afterwards.
    */
   private static PropertyContributor instance;

   private PropertyContributor()
   {
      
   }
   
   @Override
   public Object getAdapter(Class adapter)
   {
      // Offers no adapter for any requested type.
      return null;
   }
   
   public String getContributorId()
   {
      return "ezresource.contributor"; //$NON-NLS-1$
   }
   
   public static PropertyContributor getInstance()
   {
      if( instance == null )
         instance = new PropertyContributor();
      
      return instance;
   }
   
}
