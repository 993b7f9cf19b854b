package com.ez.reports.core;

import com.ez.report.generation.common.model.HeadingBean;
import com.ez.report.generation.common.scriptlets.HeadingsScriptletFactory;

import java.util.List;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scriplet used for creating dynamic content in reports. The usual content is
 * headings or charts. public and protected methods from this class are used
 * inside the jrxml reports. Each object OBJ contains their own set of headings.
 * A heading contains: 1. the name of the OBJ, 2. hyperlink and 3.anchor.
 */
public class HeadingsScriptlet extends JRDefaultScriptlet {

  /** logger */
  private static final Logger L = LoggerFactory
      .getLogger(HeadingsScriptlet.class);

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /** Heading Scriptlet Factory */
  HeadingsScriptletFactory instance;

  /**
   * Constructor
   */
  public HeadingsScriptlet() {
    super();
    // The factory is given this scriptlet, and every heading method below delegates to it, so each
    // scriptlet instance has its own factory.
    instance = new HeadingsScriptletFactory(this);
  }

  /**
   * Create and put in the map a first level heading (e.g. of Control Program
   * table)
   * 
   * The message is a key in the messages_{locale}.properties In the messages,
   * the group name is between { and }. However, in java I will use the syntax
   * fieldName.groupName. groupName may be null.
   * 
   * @param fieldName report field name. This field is part of a group and its
   *          value is a key in the heading message file
   * @return true if the heading was found and false otherwise. The message with
   *         the fieldName might not exist.
   * @throws JRScriptletException for internal use.
   */
  public Boolean addHeading(String fieldName)
      throws JRScriptletException
  {
    // Returns Boolean rather than boolean so the result can be used directly as a value in jrxml
    // expressions.
    return instance.addHeading(fieldName);
  }

  /**
   * @param fieldName Discriminator field
   * @param groupCountName count field
   * @return Boolean true or false
   * @throws JRScriptletException Jasper related error
   */
  public Boolean addHeading(String fieldName,
      String groupCountName) throws JRScriptletException
  {
    return instance.addHeading(fieldName, groupCountName);
  }

  /**
   * Add subheading to specified heading heading must be the last added item in
   * the list
   * 
   * @param parentHeading parent heading
   * @param currentHeading current heading
   * @param pos position to be used when constructing the reference
   * @return true on success
   * @throws JRScriptletException
   */
  public Boolean addSubHeading(String parentHeading,
      String currentHeading, int pos)
      throws JRScriptletException
  {
    return instance.addSubHeading(parentHeading, currentHeading, pos);
  }

  /**
   * Add subheading to specified heading heading must be the last added item in
   * the list
   * 
   * @param parentHeading parent heading
   * @param currentHeading current heading
   * @return true on success
   * @throws JRScriptletException
   */
  public Boolean addSubHeading(String parentHeading,
      String currentHeading)
      throws JRScriptletException
  {
    // -1 is the position used when the caller gives none; the three-argument overload forwards it
    // unchanged to the factory.
    return addSubHeading(parentHeading, currentHeading, -1);
  }

  /**
   * Add subheading to specified heading, using the given reference.
   * 
   * @param parentHeading parent heading
   * @param currentHeading current heading
   * @param reference reference used for the heading
   * @return true on success
   * @throws JRScriptletException
   */
  public Boolean addSubHeading(String parentHeading,
      String currentHeading, String reference)
      throws JRScriptletException
  {
    // Unlike the positional overloads, the reference is supplied by the caller instead of being
    // built from a position.
    return instance.addSubHeading(parentHeading, currentHeading, reference);
  }

  /**
   * Add a sub/sub heading. The references must be added separately The
   * subsub-heading will be always the last item added in the list
   * 
   * @param ancestor1
   * @param ancestor2
   * @param current
   * @param pos position to be used when constructing the reference
   * @throws JRScriptletException
   */
  public Boolean addSubSubHeading(String ancestor1, String ancestor2,
      String current, int pos) throws JRScriptletException {
    // The position is forwarded as given; no overload here supplies a default position for sub/sub
    // headings.
    return instance.addSubSubHeading(ancestor1, ancestor2, current, pos);
  }

  /**
   * The method will create an anchor name.
   * 
   * @param parentHeading the parent heading value
   * @param currentHeading the current heading value
   * @return a string containing the anchor name built from the input
   *         parameters.
   */
  public static String getAnchor(String parentHeading, String currentHeading) {
    // Static, so a jrxml expression can build an anchor without a scriptlet instance; it reads no
    // factory state.
    return HeadingsScriptletFactory.getAnchor(parentHeading, currentHeading);
  }

  /**
   * Add a summary heading.
   * 
   * @param reference the reference used for the heading
   * @return true on success
   * @throws JRScriptletException on internal error
   */
  public Boolean addSummaryHeading(String reference)
      throws JRScriptletException
  {
    return instance.addSummaryHeading(reference);
  }

  /**
   * The set of headings used internally by the generator. Do NOT use in Jrxml
   * files.
   * 
   * @return the full list of headings
   * @throws JRScriptletException
   */
  @SuppressWarnings("unchecked")
  protected List<HeadingBean> getHeadings()
      throws JRScriptletException
  {
    // Protected, so only this package and subclasses can reach the heading list, not jrxml
    // expressions calling public scriptlet methods.
    return instance.getHeadings();
  }

  /**
   * Add an appendix heading.
   * 
   * @param reference the reference used to find the object and create the
   *          hyperlink
   * @return TRUE if the operation succeeded, otherwise FALSE
   * @throws JRScriptletException
   */
  public Boolean addAppendixHeading(String reference)
      throws JRScriptletException {
    return instance.addAppendixHeading(reference);
  }

  /**
   * Add a report details heading.
   * 
   * @param reference the key in the messageBundle file
   * 
   * @return TRUE if the operation succeeded, otherwise FALSE
   * @throws JRScriptletException
   */
  public Boolean addReportDetailsHeading(String reference)
      throws JRScriptletException {
    return instance.addReportDetailsHeading(reference);
  }

  /**
   * Add a heading for a subreport.
   * 
   * @param parentName parent heading name
   * @param text heading text
   * @return true on success
   * @throws JRScriptletException
   */
  public Boolean addHeadingSubreport(String parentName, String text)
      throws JRScriptletException
  {
    return instance.addHeadingSubreport(parentName, text);
  }

  /**
   * The method will create a heading using a parameter.
   * 
   * @param paramName the prameter name
   * @return true on success
   * @throws JRScriptletException
   */
  public Boolean addHeadingForParam(String paramName)
      throws JRScriptletException
  {
    return instance.addHeadingForParam(paramName);
  }

  /**
   * The method will create a heading using a parameter. The configuration of the
   * heading is configured with the method parameters.
   * 
   * @param paramName the prameter name
   * @param headingBean Report Header Info
   * @return true on success
   * @throws JRScriptletException
   */
  public Boolean addHeadingForParam(String paramName,
      Integer headingBean) throws JRScriptletException {
    // headingBean is an Integer here and is forwarded unchanged, so a null value reaches the
    // factory as is.
    return instance.addHeadingForParam(paramName, headingBean);
  }

  /**
   * Add duplicates heading
   * 
   * @param fieldName Key
   * @param groupName Value in field
   * @return boolean true if success
   * @throws JRScriptletException jasper related error
   */
  public Boolean addDuplicateHeading(String fieldName,
      String groupName) throws JRScriptletException {
    return instance.addDuplicateHeading(fieldName, groupName);
  }
}
