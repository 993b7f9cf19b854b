package com.ez.reports.core.generic;

import com.ez.reports.core.internal.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Object associated with some elements. The objects can support reports with
 * heading at element level. An example is property browser per inventory type.
 */
@SuppressWarnings("nls")
public class ElementGroupInfo implements JRDataSource {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /** constructor parameter. */
  private String groupElem;

  /** list with subgroups */
  private List subgroupList;

  /** jasper name file */
  private String jasperName;

  /** current value */
  protected SubreportDataSource currentValue;

  /** flag. TRUE if the instance add a datasource. */
  boolean hasRealDataSource = false;
  
  /** flag TRUE if summary was added to report. */
  public boolean hasSummaryAdded = false;
  
  /** subreport 2 name */
  private String subReport2Name;
  
  /** subreport datasource */
  private SubreportDataSource subReport2DS;
  
  /** store subgroups */
  private Map<String, BaseSubreportDataSource> subgroups = 
      new HashMap<String, BaseSubreportDataSource>();

  /**
   * constructor with the group info for the group identified by the
   * 'groupElem' argument. Initially the group holds a single 'no data'
   * data source.
   * 
   * @param groupElem the group identificator
   */
  public ElementGroupInfo(final String groupElem) {
    this.groupElem = groupElem;
    final DSFactory factory = new DSFactory();
    // The placeholder is an SC2 data source holding one label.
    final BaseSubreportDataSource noDataAvailableDS = factory.createDS(DSFactory.SC2_DATA_SOURCE);
    final List noDataList = new ArrayList();
    final ObjectForSubreport noDataObj = new ObjectForSubreport();
    // The placeholder row carries only the localized no-data label, with no group, link or value.
    noDataObj.setExp(Messages.getString(ElementGroupInfo.class, 
        "noData.label"));
    noDataList.add(noDataObj);
    noDataAvailableDS.setList(noDataList);
    this.subgroupList = new ArrayList();
    // subgroupList always starts with exactly one entry, so next() returns true at least once
    // until a real source replaces it.
    this.subgroupList.add(noDataAvailableDS);
  }

  /**
   * Getter method for the 'groupElem' field
   * 
   * @return the group information - the name or OID of the element for which
   * the current object is added
   */
  public String getGroupElem() {
    return this.groupElem;
  }

  /**
   * JasperReport related method. The method returns the report data source. This
   * method returns the subreport data source for current element group.
   * 
   * @return null if no data source is available
   */
  public JRDataSource getElemDataSource() {
    JRDataSource datasource = null;
    if (this.currentValue != null) {
      datasource = this.currentValue.getDataSource();
      // jasperName is refreshed only here, so getReportName returns the previous name until this
      // is called for the current value.
      this.jasperName = this.currentValue.getReportName();
    }
    return datasource;
  }

  /**
   * name of the report file
   * 
   * @return the name of the sub-report used for current data source
   */
  public String getReportName() {
    return this.jasperName;
  }

  /**
   * Check if there are any more elements available in the datasource.
   * 
   * @return true if more elements are available, otherwise, returns false
   * @throws JRException on internal error
   */
  public boolean next() throws JRException {
    // next() consumes the list by removing its head, so the group can be walked only once, and
    // sources added after iteration starts join what is left.
    this.currentValue = 
        this.subgroupList.size() > 0 ? 
          (SubreportDataSource) this.subgroupList.remove(0) : 
          null;
    if (this.currentValue != null) {
      return true;
    }
    return false;
  }

  /**
   * Returns the current instance as data source.
   * 
   * @return this instance
   */
  public Object getDataSource() {
    return this;
  }

  //
  // -------------------------- I M P L E M E N T E D M E T H O D S
  //

  /**
   * Returns actual field values from report at current position.
   * 
   * @param field field used in report
   * @return the actual value of the field from current position.
   * @throws JRException
   */
  public Object getFieldValue(final JRField field) throws JRException {
    Object result = null;
    if (field.getName().equalsIgnoreCase("subreportDataSource")) {
      // Names are compared ignoring case; the first two fields dereference currentValue, so next()
      // must have returned true first.
      result = this.currentValue.getDataSource();
    }
    if (field.getName().equalsIgnoreCase("subReportName")) {
      result = this.currentValue.getReportName();
    }
    if(field.getName().equalsIgnoreCase("subreport2DataSource")) {
      result = this.subReport2DS;
    }
    if(field.getName().equalsIgnoreCase("subReport2")) {
      result = this.subReport2Name;
    }
    field.getName().equalsIgnoreCase("subreport3DataSource");
    field.getName().equalsIgnoreCase("subReport3");
    return result;
  }

  /**
   * Add a new datasource into the group. The first one added replaces the
   * 'no data' data source.
   *  
   * @param sds datasource
   */
  public void addDataSource(final SubreportDataSource sds) {
    // The first real source clears the no-data placeholder; later ones append in the order they
    // are added.
    if (!this.hasRealDataSource) {
      subgroupList.clear();
      this.hasRealDataSource = true;
    }
    this.subgroupList.add(sds);
    if(sds instanceof BaseSubreportDataSource) {
      final BaseSubreportDataSource ds = (BaseSubreportDataSource) sds;
      // Only BaseSubreportDataSource instances are indexed by title; a second source with the same
      // title replaces the first in the map, while both stay in subgroupList.
      subgroups.put(ds.getTitle(), ds);
    }
  }

  /**
   * @param title the title of the subgroup
   * @return the data source with the given title, or null if none
   */
  public BaseSubreportDataSource getDS(final String title) {
    return subgroups.get(title);
  }

  /**
   * Sorts the subgroups by title, sets the extra title on the first one and
   * appends the number of items to each non-empty title.
   * 
   * @param extraTitle extra title for the first subgroup
   */
  public void changeTitles(final String extraTitle) {
    // subgroupList is rebuilt only from the title map, so sources that are not
    // BaseSubreportDataSource, duplicate titles and the no-data placeholder drop out. With no
    // indexed sources the list becomes empty and next() returns false at once.
    final Set titleSet = subgroups.keySet();
    final List titles = new ArrayList();
    titles.addAll(titleSet);
    // Natural String order, so titles sort case-sensitively; a null title key would make the sort
    // throw.
    Collections.sort(titles);
    final List list = new ArrayList();
    for(int i=0; i<titles.size(); i++){
      final BaseSubreportDataSource ds = 
          subgroups.get(titles.get(i));
      // Only the first title in sorted order gets the extra title.
      if(i==0) ds.setExtraTitle(extraTitle);
      list.add(i,ds);
    }
    this.subgroupList = list;
    
    final Iterator iterator = this.subgroupList.iterator();
    while (iterator.hasNext()) {
      final BaseSubreportDataSource ds = 
          (BaseSubreportDataSource) iterator.next();
      final String oldTitle = ds.getTitle();
      // Blank titles keep their text and get no count.
      if (!oldTitle.trim().equalsIgnoreCase("")) {
        final List<ObjectForSubreport> subReportList = ds.getList();
        // The count is the list size, forced to 0 when the first object is marked as not counted
        // in the summary. Example: title Programs with 3 items becomes Programs (3).
        int nr = subReportList.size();
        if (subReportList.size() > 0) {
          final ObjectForSubreport o = subReportList.get(0);
          if (o.isNotCountInSummary()) {
            nr = 0;
          }
        }
        final String newTitle = oldTitle.concat(" (")
            .concat(String.valueOf(nr)).concat(")");
        // Map keys keep the old titles, so getDS must be called with the title before counting;
        // calling this method twice appends a second count.
        ds.setTitle(newTitle);
      }
    }
  }

  /**
   * @return the subReport2Name
   */
  public String getSubReport2Name() {
    return subReport2Name;
  }

  /**
   * @param subReport2Name the subReport2Name to set
   */
  public void setSubReport2Name(String subReport2Name) {
    this.subReport2Name = subReport2Name;
  }

  /**
   * @return the subReport2DS
   */
  public SubreportDataSource getSubReport2DS() {
    return subReport2DS;
  }

  /**
   * @param subReport2DS the subReport2DS to set
   */
  public void setSubReport2DS(SubreportDataSource subReport2DS) {
    this.subReport2DS = subReport2DS;
  }

}
