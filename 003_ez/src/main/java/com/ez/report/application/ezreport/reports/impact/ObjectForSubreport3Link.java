/*
 * Models a report row with three columns, each having a value, a hyperlink and an anchor flag. The
 * left column is stored in the inherited exp and expVal fields, the middle value in elGroup and
 * the right value in parent. The middle and right links are kept in this class's own fields.
 */
package com.ez.report.application.ezreport.reports.impact;

import com.ez.report.generation.common.datasource.ObjectForSubreport;

public class ObjectForSubreport3Link extends ObjectForSubreport {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private String middleHyperlink, rightHyperlink;
  private boolean leftAnchor = false;
  private boolean middleAnchor = false;
  private boolean rightAnchor = false;
  
  public String leftTooltip = null;
  
  public void setLeftValue(String value) {
    super.setExp(value);
  }
  
  public void setMiddleValue(String value) {
    super.setElGroup(value);
  }
  
  public void setRightValue(String value) {
    super.setParent(value);
  }
  
  public void setMiddleLink(String link) {
    middleHyperlink = link;
  }

  public void setRightLink(String link) {
    rightHyperlink = link;
  }
  
  public void setLeftLink(String link) {
    super.setExpVal(link);
  }
  
  public String getLeftValue() {
    return super.getExp();
  }
  
  public String getMiddleValue() {
    return super.getElGroup();
  }

  public String getRightValue() {
    return super.getParent();
  }
  
  public String getMiddleLink() {
    return middleHyperlink;
  }

  public String getRightLink() {
    return rightHyperlink;
  }
  
  public String getLeftLink() {
    return super.getExpVal();
  }
  
  public Object getTitleAnchor() {
    return null;
  }

  /**
   * Returns TRUE or null, never FALSE, so a false flag reads as absent. The middle and right
   * getters follow the same rule.
   */
  public Boolean getLeftAnchor() {
    if (leftAnchor) return leftAnchor;
    return null;
  }

  public Boolean getMiddleAnchor() {
    if (middleAnchor) return middleAnchor;
    return null;
  }

  /**
   * The Boolean is unboxed into a primitive field, so passing null throws a NullPointerException.
   * The other anchor setters behave the same way.
   */
  public void setLeftAnchor(Boolean leftAnchor) {
    this.leftAnchor = leftAnchor;
  }

  public void setMiddleAnchor(Boolean isAnchor) {
    this.middleAnchor = isAnchor;
  }

  public Boolean getRightAnchor() {
    if (rightAnchor) return rightAnchor;
    return null;
  }

  public void setRightAnchor(Boolean isAnchor) {
    this.rightAnchor = isAnchor;
  }
}
