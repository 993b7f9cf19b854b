package com.ez.reports.core.scriptlet;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A scriptlet which stores the page index for each {@code resource + prg name }
 * for the table of contents
 * 
 *
 */
public class TOCScriptlet extends JRDefaultScriptlet {
  public static final String COPYRIGHT = "\n\n"
      + "Licensed Materials - Property of Acme\n"
      + "5737-B16\n\ufffd\ufffd Copyright Acme Inc. 2003, 2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Acme Inc.\n" + "\n";

  private static final Logger L = LoggerFactory.getLogger(TOCScriptlet.class);
  /**
   * the resources and their corresponding page indexes
   */
  protected Map<String, Integer> vals = new HashMap<>();

  /**
   * scriptlet method to store the current page index for each received param
   * 
   * @param name the name of the field which contains the programme name
   * @return false
   * @throws JRScriptletException if anything goes wrong
   */
  public Boolean addHeading(final String name) throws JRScriptletException {
    // No group count is passed, so every call logs the missing-name warning and stores the page
    // without a group check.
    return addHeading(name, null);
  }

  /**
   * scriptlet method to store the current page index for each received param
   * 
   * @param name the name of the field which contains the programme name
   * @param groupCount the name of the variable counting this resource in the group
   * @return false
   * @throws JRScriptletException if anything goes wrong
   */
  private Boolean addHeading(final String name, final String groupCount) throws JRScriptletException {
    // name is the name of a field, not its value. A null or empty name records nothing.
    if (name == null || "".equals(name)) {
      return Boolean.FALSE;
    }
    String value = null;
    // PAGE_NUMBER is the built-in page counter at the moment the expression is evaluated.
    Integer page = (Integer) getVariableValue("PAGE_NUMBER");
    Integer gCount = null;
    try {
      if (groupCount == null || "".equals(groupCount)) {
        L.warn("name of groupCount variable is null or empty!");
      } else {
        gCount = (Integer) getVariableValue(groupCount);
      }
    } catch (JRScriptletException e) {
      // An unknown group variable is only logged. gCount then stays null, and the page is still
      // stored.
      L.warn("wrong name of groupCount variable: {}", groupCount, e);
    }
    String prgStr = (String) getFieldValue(name);
    value = prgStr;
    // Only the text after the last colon is kept, so "PGM: PAYROLL" gives "PAYROLL". A colon at
    // index 0 leaves the text unchanged.
    int idx = value != null ? value.lastIndexOf(":") : -1;
    if (idx > 0) {
      value = value.substring(idx + 1).trim();
    }
    if (value != null) {
      // store only when the group count is missing or zero
      if (gCount == null || (gCount != null && gCount.intValue() == 0)) {
        L.debug("addHeading for: ");
        L.debug("       prg: {}", prgStr);
        L.debug("      page: {}", page);
        L.debug("      group_COUNT={}", gCount);
        // A later heading with the same name overwrites the earlier page number.
        vals.put(value, page);
      }
    }
    // Always FALSE, whether or not anything was stored.
    return Boolean.FALSE;
  }

  /**
   * getter for page indexes
   * 
   * @return indexes for each found resources
   */
  public Map getPageNumbers() {
    // Returns the live map rather than a copy, so callers see and make changes in place.
    return vals;
  }
}
