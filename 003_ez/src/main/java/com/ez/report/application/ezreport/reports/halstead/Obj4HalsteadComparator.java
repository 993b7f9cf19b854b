/*
 * Orders Halstead report rows by their "type" string, then by "name", for sorting with
 * Comparator-based library calls.
 */
package com.ez.report.application.ezreport.reports.halstead;

import com.ez.report.application.reports.all.Obj4HalsteadReport;

import java.util.Comparator;

/**
 * object for sorting <code>Obj4HalsteadReport</code> object
 */

public class Obj4HalsteadComparator implements Comparator {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * method <code>compare</code> checks first type of object
   * next by name of object
   */
  public int compare(Object obj, Object obj1) {
    int result = 0; 
    // If either argument is null, the pair is reported as equal (0).
    if ((obj != null) && (obj1 != null)) {
      Obj4HalsteadReport res = (Obj4HalsteadReport) obj;
      Obj4HalsteadReport res1 = (Obj4HalsteadReport) obj1;
      String strType = (String) res.get("type");
      String strType1 = (String) res1.get("type");
      // Type comparison is case-sensitive, so "B" sorts before "a". Names are then compared
      // ignoring case, so within one type "alpha" comes before "Main".
      result = strType.compareTo(strType1);
      if (result == 0) {
        String strName = (String) res.get("name");
        String strName1 = (String) res1.get("name");
        result = strName.compareToIgnoreCase(strName1);
      }
    }
    return result;
  }
}
