package com.ez.reports.core.generic;

import com.ez.report.generation.common.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic implementation for SC1, SC2, SC3, SC4 types datasources for
 * subreports.
 */
public abstract class BaseSubreportDataSource implements
    SubreportDataSource {
  /** Logger instance */
  private static final Logger L = 
      LoggerFactory.getLogger(BaseSubreportDataSource.class);

  /** if the data source instance has a list of objects (one per column) */
  protected List list;

  /** report title */
  protected String title;

  /** used only in requests */
  protected String tocEntry = null;

  /** number of columns in report */
  protected int columns = 0;

  /** extra report title - used only in requests */
  protected String extraTitle;

  /** current value is set each time that next() method is called */
  protected Object4TestReport currentValue;

  /** objects used for the current row */
  private ArrayList<ObjectForSubreport> values = 
      new ArrayList<ObjectForSubreport>();

  /** index in the 'list' field for the currentValue */
  private int idx = 0;

  /** count objects from a list for non-exit elements */
  protected int count = 0;

  /**
   * constructor
   * 
   * @param title report title
   * @param list list of objects which will fill the report columns
   */
  public BaseSubreportDataSource(final String title, final List list) {
    // Only the reference is kept, so later changes to the caller's list are seen by next().
    this.list = list;
    this.title = title;
    this.idx = 0;
  }

  /**
   * constructor
   */
  public BaseSubreportDataSource() {
    // columns stays 0 until setColumns is called; with 0 columns next() collects nothing and
    // returns false.
    this.idx = 0;
  }

  /**
   * @param field {@inheritDoc}
   * @return {@inheritDoc}
   * @throws JRException {@inheritDoc}
   */
  public Object getFieldValue(final JRField field) throws JRException {
    Object result = null;
    // Names are compared case-sensitively, and every check runs; an unknown field name yields
    // null.
    if (field.getName().equals("titleField")) {
      result = title;
    }
    if (field.getName().equals("groupDiscriminator")) {
      // currentValue is only set by next() when it found at least one object, so these branches
      // need next() to have returned true first.
      result = currentValue.getElementFromGroup();
    }
    if (field.getName().equals("parentTOC")) {
      result = currentValue.getParentElement();
    }
    if (field.getName().equals("subreportType4TOC")) {
      result = tocEntry;
    }
    if (field.getName().equals("leftField")) {
      result = currentValue.getLeftExpresion();
    }
    if (field.getName().equals("leftValue")) {
      result = currentValue.getLeftValueExpresion();
    }
    if (field.getName().equals("middleField")) {
      result = currentValue.getMiddleExpresion();
    }
    field.getName().equals("middleValue");
    if (field.getName().equals("rightField")) {
      result = currentValue.getRightExpresion();
    }
    if (field.getName().equals("rightValue")) {
      result = currentValue.getRightValueExpresion();
    }
    if (field.getName().equals("extraTitle")) {
      result = extraTitle;
    }
    if (field.getName().equals("fourthField")) {
        result = currentValue.getFourthField();
    }
    if (field.getName().equals("leftHyperlink")) {
      result = currentValue.getLeftHyperlink();
    }
    if (field.getName().equals("leftAnchor")) {
      result = currentValue.getLeftAnchor();
    }
    if (field.getName().equals("rightHyperlink")) {
      result = currentValue.getRightHyperlink();
    }
    if (field.getName().equals("rightAnchor")) {
      result = currentValue.getRightAnchor();
    }
    return result;
  }

  /**
   * @return {@inheritDoc}
   * @throws JRException {@inheritDoc}
   */
  public boolean next() throws JRException {
    // The window starts at idx and spans columns entries; null entries are skipped, so values can
    // be shorter than columns. Example: a list of 5 with 2 columns and idx 4 gives one value.
    values.clear();
    for (int i = 0; i < columns; i++) {
      if (idx + i < list.size()) {
        final ObjectForSubreport obj = (ObjectForSubreport) list.get(idx + i);
        if (obj != null) {
          values.add(obj);
        }
      }
    }
    // idx is advanced inside constructCurrent by the number of objects placed in the row, not by
    // columns.
    constructCurrent(values);
    // Returning false ends the subreport; currentValue keeps the last row built.
    if (values.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Creates a new instance of the Object4TestReport class and sets fields
   * values using the objects in 'values' argument as data source.
   * 
   * @param values list of objects
   */
  private void constructCurrent(final ArrayList<ObjectForSubreport> values) {
    // Builds one row starting from the leftmost object; later objects are placed only while they
    // share its group.
    if (values.size() > 0) {
      currentValue = new Object4TestReport();
      final ObjectForSubreport leftObj = values.get(0);
      // Parent, group and left link always come from the first object, whatever the column count.
      currentValue.setParentElement(leftObj.getParent());
      final String group = leftObj.getElGroup();
      currentValue.setElementFromGroup(group);
      currentValue.setLeftHyperlink(leftObj.getHyperlink());
      currentValue.setLeftAnchor(leftObj.getAnchor());
      switch (columns) {
      case 1:
        currentValue.setLeftExpresion(values.get(0).getExp());
        currentValue.setRightExpresion(values.get(0).getExpVal());
        currentValue.setElementFromGroup(values.get(0).getElGroup());
        currentValue.setSubreportDS(values.get(0).getSubreportDS());
        currentValue.setSubreportName(values.get(0).getSubreportName());
        // With one column the value expression goes to the right field, and idx advances by
        // exactly one.
        idx++;
        break;
      case 2:
        currentValue.setLeftExpresion(leftObj.getExp());
        currentValue.setLeftValueExpresion(leftObj.getExpVal());
        idx++;

        // Groups match when both are null, or both are non-null and equal ignoring case. On a
        // mismatch the right side stays empty and idx is not advanced, so that object starts the
        // next row. Example: groups A, A, B with 2 columns give rows [A, A] and [B].
        if (values.size() > 1) {
          final ObjectForSubreport right = values.get(1);
          if (right != null
              && ((group == null && right.getElGroup() == null) || 
                  (group != null && right.getElGroup() != null && 
                     right.getElGroup().equalsIgnoreCase(group))))
          {
            // set both fields only if they belong to the same group
            currentValue.setRightExpresion(right.getExp());
            currentValue.setRightValueExpresion(right.getExpVal());
            currentValue.setRightHyperlink(right.getHyperlink());
            currentValue.setRightAnchor(right.getAnchor());
            if(right.getColumnName()!=null)
              currentValue.setRightColumName(right.getColumnName());
            idx++;
          }
        }
        break;
      case 3:
        currentValue.setLeftExpresion(leftObj.getExp());
        currentValue.setLeftValueExpresion(leftObj.getExpVal());
        idx++;

        // Columns fill left to right and stop at the first object of another group, so a row never
        // leaves a gap between filled slots.
        if (values.size() > 1) {
          final ObjectForSubreport middle = values.get(1);
          if(middle != null && 
              ((group == null && middle.getElGroup() == null) || 
               (group != null && middle.getElGroup()!= null && 
                  middle.getElGroup().equalsIgnoreCase(group))))
          {  
            currentValue.setMiddleExpresion(middle.getExp());
            idx++;
            if (values.size() > 2) {
              final ObjectForSubreport right = 
                  values.get(2);
              if (right != null && 
                  ((group == null && right.getElGroup() == null) ||
                   (group != null && right.getElGroup() != null &&
                      right.getElGroup().equalsIgnoreCase(group))))
              {
                currentValue.setRightExpresion(right.getExp());
                currentValue.setRightValueExpresion(right.getExpVal());
                idx++;
              }
            }
          }
        }
        break;
      case 4:
        // Four columns carry expressions only; no value expressions, links or anchors are set.
        currentValue.setLeftExpresion(leftObj.getExp());
        idx++;

        if (values.size() > 1) {
          final ObjectForSubreport middle = values.get(1);
          if(middle != null && 
              ((group == null && middle.getElGroup() == null) || 
               (group != null && middle.getElGroup()!= null && 
                  middle.getElGroup().equalsIgnoreCase(group))))
          {  
            currentValue.setMiddleExpresion(middle.getExp());
            idx++;
            if (values.size() > 2) {
              final ObjectForSubreport right = 
                  values.get(2);
              if (right != null && 
                  ((group == null && right.getElGroup() == null) ||
                   (group != null && right.getElGroup() != null &&
                      right.getElGroup().equalsIgnoreCase(group))))
              {
                currentValue.setRightExpresion(right.getExp());
                idx++;
                if (values.size() > 3) {
                  final ObjectForSubreport fourth = 
                      values.get(3);
                  if (fourth != null && 
                      ((group == null && fourth.getElGroup() == null) ||
                       (group != null && fourth.getElGroup() != null &&
                          fourth.getElGroup().equalsIgnoreCase(group))))
                  {
                    currentValue.setFourthField(fourth.getExp());
                    idx++;
                  }
                }  
              }
            }
          }
        }
        break;
      // setColumns only allows 1 to 4, and with columns 0 the values list is empty, so this switch
      // never runs with another value.
      default:
        break; 
      } 
    }
  }

  /**
   * Not implemented in this class.
   * 
   * @return null because there is no data source
   */
  @Override
  public JRDataSource getDataSource() {
    return null;
  }

  /**
   * Not implemented in this class.
   * 
   * @return always null because there is no report for this kind of data source
   */
  @Override
  public String getReportName() {
    // unused. The values are SCn_subreport where n=1 ,2, 3 or 4.
    // These values are set in jasperNames.properties for each jrxml report
    return null;
  }

  /**
   * The compiled design named by {@link #getReportName()}, read from the report templates plug-in.
   * 
   * @return the design stream, or null when there is no design
   */
  @Override
  public InputStream getReportTemplate() {
    return getReportName() == null ? null : Utils.getResourceStreamFromPlugin(getReportName());
  }

  /**
   * Define the number of columns in report.
   * 
   * @param columns number of columns. Must be from 1 to 4.
   * @exception IllegalArgumentException will be thrown if the given value is not
   *              in the acceptd range.
   */
  protected void setColumns(int columns) {
    // Accepted range is 1 to 4 inclusive, matching the cases in constructCurrent.
    if (columns > 4 || columns < 1) {
      throw new IllegalArgumentException("columns must be in [1,3]"); //$NON-NLS-1$
    }
    this.columns = columns;
  }

  /**
   * Getter for the instance list with objects.
   * 
   * @return the current instance list with objects. The type is
   *         ObjectForSubreport.
   */
  public List getList() {
    return list;
  }

  /**
   * Allow reset of the 'list' field in the current instance. Only the reference
   * is set in the current instance.
   * 
   * @param list the param value.
   */
  public void setList(final List list) {
    // idx is not reset, so a new list is read from the current position.
    this.list = list;
  }

  /**
   * Getter for the 'title' field.
   * 
   * @return Current value of the 'title' field.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Setter method for the 'title' field.
   * 
   * @param title the new value
   */
  public void setTitle(final String title) {
    this.title = title;
  }

  /**
   * Define TOC type value.
   * 
   * @param tocEntry New value
   */
  public void setTocEntry(final String tocEntry) {
    this.tocEntry = tocEntry;
  }

  /**
   * define value for extra title used in requests.
   * 
   * @param extraTitle New value
   */
  public void setExtraTitle(final String extraTitle) {
    this.extraTitle = extraTitle;
  }

  /**
   * Called by the Jasper framework; only logs the call.
   * 
   * @throws JRException will be thrown on internal errors.
   */
  public void moveFirst() throws JRException {
    // idx is not reset here, so rows already read stay consumed.
    L.trace("move first!!"); //$NON-NLS-1$
  }

  /**
   * @return the count. Number of items in subreport (list) - will be used in
   *         group headings.
   */
  public int getObjNr() {
    // count is not updated in this class; it stays 0 unless set elsewhere.
    return count;
  }
}
