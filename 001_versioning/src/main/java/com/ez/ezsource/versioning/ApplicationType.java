package com.ez.ezsource.versioning;

import java.util.EnumSet;
import java.util.Iterator;

/**
 * Application types defined inside Projects that contains version
 * information.
 * Based on the application type, the upgrade of the data inside project could
 * be necessary in order to use a new functionality of the viewer.
 *
 */
public enum ApplicationType {

  EZViewer {
    @Override
    public String toString() {
      // getByValue matches these toString results, so changing one stops stored values from
      // mapping back to the constant.
      return "EZViewer";
    }

    @Override
    public String getColumnName() {
      return "EZViewerVersion";
    }
  },

  EZIntegration {
    @Override
    public String toString() {
      return "EZIntegration";
    }

    @Override
    public String getColumnName() {
      return "EZIntegrationVersion";
    }
  },

  /**
   * Fallback application type.
   */
  NoType {
    @Override
    public String toString() {
      // NoType prints as "obsolete", so getByValue("obsolete") returns NoType while
      // getByValue("NoType") returns null.
      return "obsolete";
    }

    @Override
    public String getColumnName() {
      return "Version";
    }
  };

  /**
   * 
   * @return the column name corresponding to the version for this type
   */
  public abstract String getColumnName();

  /**
   * 
   * @param value
   * @return return the enum corresponding to the value received or null if not
   * found
   */
  public static ApplicationType getByValue(String value) {
    // Matches on toString, not name(). A null or unknown value falls through to null.
    for (ApplicationType element : EnumSet.allOf(ApplicationType.class)) {
      if (element.toString().equals(value)) {
        return element;
      }
    }
    return null;
  }
}
