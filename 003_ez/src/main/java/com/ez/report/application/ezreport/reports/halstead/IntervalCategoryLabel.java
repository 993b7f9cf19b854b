/*
 * Turns numbers from a caller-supplied array into scientific-notation bar labels for a JFreeChart
 * category chart. Column c is paired with the category "(c+1)*10%", and the two label values come
 * from consecutive array slots.
 */
package com.ez.report.application.ezreport.reports.halstead;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates labels made of two values per column, taken from the given
 * values array; columns whose "region" value in the {@link CategoryDataset}
 * is zero get empty labels.
 */
public class IntervalCategoryLabel extends StandardCategoryItemLabelGenerator {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Logger L = LoggerFactory.getLogger(IntervalCategoryLabel.class);

  private Object[] values;

  private static final long serialVersionUID = 5056909225610630529L;

  public IntervalCategoryLabel(String labelFormat, NumberFormat formatter, Object[] values) {
    super(labelFormat, formatter);
    this.values = values;
  }

  /**
   * The row argument is ignored. Column 0 checks "10%" and column 2 checks "30%". Column c reads
   * values[2c] and values[2c+1], so the array needs at least two entries per column.
   */
  protected Object[] createItemArray(CategoryDataset dataset, int row, int column) {
    Object[] result = new Object[2];

    Number val = dataset.getValue("region", String.valueOf((column + 1) * 10).concat("%"));
    if (val.intValue() == 0) {
      result[0] = "";
      result[1] = "";
    }
    else {
      result[0] = normalize(values[column * 2]);
      result[1] = normalize(values[column * 2 + 1]);
    }
    return result;
  }

  /**
   * Expects a Double. Zero becomes "0". Anything else keeps at most one fraction digit, so 12345.0
   * becomes "1.2E4" and 0.00056 becomes "5.6E-4". The decimal separator follows the default
   * locale.
   */
  private Object normalize(Object object) {
    Double value = (Double)object;
    String ret = "";
    if (value == 0) {
      ret = "0";
    }
    else {
      DecimalFormat formatter = new DecimalFormat("0.#E0");
      ret = formatter.format(value);
      L.debug("{} was normalized to: {}", object, ret);
    }
    return ret;
  }
}
