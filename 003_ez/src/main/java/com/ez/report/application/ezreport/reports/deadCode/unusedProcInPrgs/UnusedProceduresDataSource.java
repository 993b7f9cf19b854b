/*
 * Feeds report rows from a list to the report engine one element at a time through an iterator,
 * and exposes an extra "isNotLast" flag field. nextItem advances the iterator and recomputes the
 * flag. getFieldValue then reads from the element that nextItem stored.
 */
package com.ez.report.application.ezreport.reports.deadCode.unusedProcInPrgs;

import com.ez.report.generation.common.datasource.AbstractReportDataSource;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class UnusedProceduresDataSource extends AbstractReportDataSource {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * Created once in the constructor and never reset, so the data source can be walked through only
   * once.
   */
  private Iterator iterator;
  private Object currentValue;
  private boolean isNotLast = false;
  private boolean isEmpty = false;
  
  public UnusedProceduresDataSource(List list) {
    iterator = list.iterator();
    // Recorded up front because the iterator alone cannot tell an empty list apart from one that
    // is used up.
    if (list.isEmpty()) isEmpty = true;
  }
  
  /**
   * Requires a prior successful nextItem, because every field except "isNotLast" is looked up on
   * the current element. The "isNotLast" name is matched ignoring case, so "ISNOTLAST" also works.
   */
  public Object getFieldValue(JRField field) throws JRException {
    Object value = null;
    Obj4UnusedProcReport values = (Obj4UnusedProcReport) currentValue;

    if (field.getName().equalsIgnoreCase("isNotLast")) {
      return new Boolean(isNotLast);
    }
    value = values.get(field.getName());

    return value;
  }

  public boolean nextItem() throws JRException {
    // A null element in the list ends the iteration early, because a null current value makes the
    // method return false.
    currentValue = iterator.hasNext()?iterator.next():null;

    // isNotLast is false on the last row and for an empty list, true on every other row.
    if ((!iterator.hasNext()) || (isEmpty)){
      isNotLast = false;
    } else{
      isNotLast = true;
    }
    if (currentValue != null) {
      return true;
    }
    return false;
  }

}
