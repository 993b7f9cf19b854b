package com.ez.reports.core.complexity;

import java.awt.Image;

/**
 * Data objects used for creating complexity reports:<br>
 * keeps the resource name, type and it's complexity indicator values 
 *  
 *
 */
public class Obj4ComplexityReport {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Works\n5737-B16\n\ufffd\ufffd Copyright Acme Works 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Works.\n\n";

	/**
	 * These values are the report field names and the keys for get(). createSpiderDiagram reads
	 * them in axis order 1 to 8.
	 */
	public final static String FIELD_INDICATOR8 = "B";
  public final static String FIELD_INDICATOR7 = "T";
  public final static String FIELD_INDICATOR6 = "E";
  public final static String FIELD_INDICATOR5 = "L";
  public final static String FIELD_INDICATOR4 = "D";
  public final static String FIELD_INDICATOR3 = "V";
  public final static String FIELD_INDICATOR2 = "n";
  public final static String FIELD_INDICATOR1 = "N";

  /**
   * resource type
   */
  protected String resType;
  
  /**
   * resource name
   */
  protected String resName;

  /**
   * complexity indicator
   */
  protected Integer oprNo;

  /**
   * complexity indicator
   */
  protected Integer oprdNo;
  
  /**
   * complexity indicator
   */
  protected Integer uniqueOprNo;
  
  /**
   * complexity indicator
   */
  protected Integer uniqueOprdNo;
  
  /**
   * complexity indicator
   */
  protected Double indicator1;
  
  /**
   * complexity indicator
   */
  protected Double indicator2;
  
  /**
   * complexity indicator
   */
  protected Double indicator3;
  
  /**
   * complexity indicator
   */
  protected Double indicator4;
  
  /**
   * complexity indicator
   */
  protected Double indicator5;
  
  /**
   * complexity indicator
   */
  protected Double indicator6;
  
  /**
   * complexity indicator
   */
  protected Double indicator7;
  
  /**
   * complexity indicator
   */
  protected Double indicator8;
  
  /**
   * spider diagram image
   */
  protected Image spiderImg;
  
  /**
   * Setter for the spider diagram
   *  
   * @param spiderImg
   */
  public void setSpiderImg(Image spiderImg) {
    // With no image set, the data source draws a diagram whenever the spiderImg field is
    // requested.
    this.spiderImg = spiderImg;
  }

  /**
   * Getter by key
   *  
   * @param key
   * @return the value stored under the key, or null
   */
  public Object get(String key) {
    Object res = null;
    // The type, name and spiderImg keys match ignoring case. Every check runs and the last match
    // wins, so an unknown key returns null.
    if (key.equalsIgnoreCase("type")) {
      res = resType;
    }
    if (key.equalsIgnoreCase("name")) {
      res = this.resName;
    }
    // Indicator keys are compared case-sensitively because FIELD_INDICATOR1 and FIELD_INDICATOR2
    // differ only in case. With equalsIgnoreCase, "N" would return indicator2.
    if (key.equals(FIELD_INDICATOR1)) {
      res = indicator1;
    }
    if (key.equals(FIELD_INDICATOR2)) {
      res = indicator2;
    }
    if (key.equals(FIELD_INDICATOR3)) {
      res = indicator3;
    }
    if (key.equals(FIELD_INDICATOR4)) {
      res = indicator4;
    }
    if (key.equals(FIELD_INDICATOR5)) {
      res = indicator5;
    }
    if (key.equals(FIELD_INDICATOR6)) {
      res = indicator6;
    }
    if (key.equals(FIELD_INDICATOR7)) {
      res = indicator7;
    }
    if (key.equals(FIELD_INDICATOR8)) {
      res = indicator8;
    }
    if (key.equalsIgnoreCase("spiderImg")) {
      res = spiderImg;
    }
    return res;
  }

}
