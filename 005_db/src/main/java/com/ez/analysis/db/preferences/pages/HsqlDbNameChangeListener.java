package com.ez.analysis.db.preferences.pages;

import com.ez.analysis.db.preferences.DBPreferencesUtil;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * <p>
 * Takes care of changes done into the 'Database Name' field of the HSQL preferences. When the HSQL database name is
 * changed, the database is renamed accordingly.
 * </p>
 * 
 */
public class HsqlDbNameChangeListener implements IPropertyChangeListener
{
   public static final String COPYRIGHT =
      "\n\n"
         + "Licensed Materials - Property of Example Vendor Inc.\n" + "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor Inc. 2003, 2016.\n"
         + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

   public void propertyChange(PropertyChangeEvent event)
   {
      String server =
         DBPreferencesUtil.getPreferenceStore().getString(
            "dbServerPreference");
      if (server.equalsIgnoreCase("HSQL"))
      {
         String key = event.getProperty();
         Object newVal = event.getNewValue(), oldVal = event.getOldValue();
         if (key.equals("databaseNameHSQLPreference") && !newVal.equals(oldVal))
         {
            DBPreferencesUtil.changeDbName((String) oldVal, (String) newVal);
         }
      }
   }
}
