/*
 * Orders complexity report rows by their "type" string and, on a tie, by their "name" string, both
 * compared with String.compareTo, so sorting groups rows by type and lists names alphabetically
 * within each type.
 */
package com.ez.reports.core.complexity;

import java.util.Comparator;

/**
 * Compares the objects used in the complexity report 
 * by using the "type" and "name" fields 
 * 
 *
 */
public class Obj4ComplexityComparator implements Comparator {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Works\n5737-B16\n\ufffd\ufffd Copyright Acme Works 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Works.\n\n";

  /*
   * (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(Object obj, Object obj1) {
    int result = 0;
    // When either argument is null the result stays 0, so a null compares equal to any row.
    if (obj != null && obj1 != null) {
      Obj4ComplexityReport res = (Obj4ComplexityReport) obj;
      Obj4ComplexityReport res1 = (Obj4ComplexityReport) obj1;
      String strType = (String) res.get("type");
      String strType1 = (String) res1.get("type");
      result = strType.compareTo(strType1);
      // Names only matter when types are equal; e.g. types "A" and "B" order the rows whatever
      // their names.
      if (result == 0) {
        // verify names
        String strName = (String) res.get("name");
        String strName1 = (String) res1.get("name");
        result = strName.compareTo(strName1);
      }
    }
    return result;
  }

}
