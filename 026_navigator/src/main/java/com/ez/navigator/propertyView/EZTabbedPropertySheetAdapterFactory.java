/*
 * Provides the tabbed property sheet page for any object asked for an IPropertySheetPage. Both
 * branches give the same result, a new TabbedPropertySheetPage built on the shared
 * PropertyContributor, whether or not the object is a CommonNavigator. Any other adapter type
 * yields null. Each call creates a separate page.
 */
package com.ez.navigator.propertyView;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The adapter factory for {@link IPropertySheetPage}
 */
public class  EZTabbedPropertySheetAdapterFactory implements IAdapterFactory
{
   /**
    * The copyright statement.
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   @SuppressWarnings("unchecked")
   public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType)
   {
        // A CommonNavigator and any other object take the same path: the page is keyed only on the
        // requested adapter type.
        if( adaptableObject instanceof CommonNavigator )
        {
            if (IPropertySheetPage.class == adapterType )
               return new TabbedPropertySheetPage(PropertyContributor.getInstance());
        }
        else
            if (IPropertySheetPage.class == adapterType)
               return new TabbedPropertySheetPage(PropertyContributor.getInstance());
      
      return null;
  }

   public Class[] getAdapterList()
   {
      // Lists the single type that getAdapter can answer, so the factory is consulted only for
      // property sheet pages.
      return new Class[] {IPropertySheetPage.class};
   }
}
