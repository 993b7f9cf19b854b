package com.ez.report.application.ezreport.reports.weight;

import com.ez.report.generation.common.datasource.AbstractReportDataSource;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source for <code>WeightReport</code>. Each bean from the list has the fields defined in the jasper template.
 */
public class WeightStmtDataSource extends AbstractReportDataSource {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
        
  private Iterator iterator;
  private Object currentValue;

  /**
   * Represents the data source for the report. All beans (<code>{@link Obj4WeightReport}</code>) must be inserted
   * into the list in this constructor.
   *
   * @param list a {@link java.util.List} object.
   */
  public WeightStmtDataSource(final List list) {
    // Iteration starts here, so the list must be fully built before construction, and the source
    // can be walked only once.
    this.iterator = list.iterator();
  }

  /**
   * Return a value of a specified field from a bean.
   *
   * @param field a {@link net.sf.jasperreports.engine.JRField} object.
   * @return a {@link java.lang.Object} object.
   * @throws net.sf.jasperreports.engine.JRException if any.
   */
  public Object getFieldValue(final JRField field) throws JRException {
    Object value = null;
    Obj4WeightReport values = (Obj4WeightReport)this.currentValue;
    // Reads the template field by name from the current bean. It is valid only after nextItem
    // returned true.
    value = values.get(field.getName());
    return value;
  }

  /**
   * Try to load a new item(<code>{@link Obj4WeightReport}</code>) from the list.
   *
   * @return a boolean.
   * @throws net.sf.jasperreports.engine.JRException if any.
   */
  public boolean nextItem() throws JRException {
    // A null element in the list ends the iteration early, just like the end of the list does.
    this.currentValue = this.iterator.hasNext() ? iterator.next() : null;
    if (currentValue != null) {
      return true;
    }
    return false;
  }
}
