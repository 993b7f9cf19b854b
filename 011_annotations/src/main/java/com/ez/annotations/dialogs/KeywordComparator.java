/*
 * Orders Keyword objects by name using String.compareTo, which is case-sensitive and
 * lexicographic. GroupDetails uses it to sort keywords before joining them.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Keyword;

import java.util.Comparator;

/**
 * Compare two keywords based on the name of 
 * the keyword.
 * 
 *
 */
public class KeywordComparator implements Comparator {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

  public KeywordComparator() {
    super();
  }

  /**
   * If either argument is null the result is 0, so null compares equal to any keyword instead of
   * throwing.
   */
  public int compare(Object obj, Object obj1) {
    int result = 0;

    if (obj != null && obj1 != null) {
      String name = ((Keyword) obj).getName();
      String name1 = ((Keyword) obj1).getName();
      result = (name).compareTo(name1);
    }// if

    return result;
  }
}
