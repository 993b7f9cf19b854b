package com.ez.reports.core.complexity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Provides data for the Complexity report
 * 
 *
 */
public class ComplexityDataSource implements JRDataSource {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Works\n5737-B16\n\ufffd\ufffd Copyright Acme Works 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Works.\n\n";

  /**
   * The list of data
   */
  private List list = null;

  /**
   * pointer to the current element from the list
   */
  private Object currentValue;

  /**
   * maxArray[0..7] = maximun value for every one of 8 indicators <br>
   * used to scale indicators so that they can be displayed on the indicator diagram
   */
  private double[] maxArray;

  /**
   * Default constructor
   * @param list
   */
  public ComplexityDataSource(List list) {
    this.list = list;
  }

  /**
   * Constructor
   * 
   * @param list
   * @param maxArray
   */
  public ComplexityDataSource(List list, double[] maxArray) {
  	this(list);
  	this.maxArray = maxArray;
  }

  /*
   * (non-Javadoc)
   * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
   */
  public Object getFieldValue(JRField field) throws JRException {
    Object value = null;
    // Needs next() to have returned true first. Before that currentValue is null and any field
    // lookup throws.
    Obj4ComplexityReport values = (Obj4ComplexityReport) currentValue;
    String fieldName = field.getName();
    if (fieldName.equalsIgnoreCase("spiderImg")) {
      value = values.get(fieldName);
      if (value == null) {
        // Drawn on every request when the row holds no image. The result is not stored back on the
        // row.
        value = createSpiderDiagram((Obj4ComplexityReport) currentValue);
      }
    } else {
      // simply get the current value
      value = values.get(fieldName);
    }
    return value;
  }

  /*
   * (non-Javadoc)
   * @see net.sf.jasperreports.engine.JRDataSource#next()
   */
  public boolean next() throws JRException {
    if (list == null) {
      return false;
    }
    // Removes each row from the caller's list, so the list ends empty and a second pass yields no
    // rows. A null element also ends iteration early.
    currentValue = list.size() > 0 ? list.remove(0) : null;
    if (currentValue != null)
      return true;
    else
      return false;
  }

  /**
   * @param obj - data object <br>
   * <b>Note:</b> creates the spider diagram for the object obj
   * 
   * @return - returns spider diagram
   */
  protected BufferedImage createSpiderDiagram(Obj4ComplexityReport obj) {
    DefaultCategoryDataset ds = new DefaultCategoryDataset();
    
    // Each indicator is divided by its own maximum so it falls in 0..1. For example, 30 with a
    // maximum of 60 plots at 0.5. maxArray needs eight entries, so rows without a stored image
    // need the two-argument constructor. A null indicator throws on unboxing.
    ds.addValue(((Double) obj.get(Obj4ComplexityReport.FIELD_INDICATOR1) / maxArray[0]),
      "serie 1", ComplexityAbstractJob.SPIDER_AXIS_NAME_INDICATOR1);
    ds.addValue(((Double) obj.get(Obj4ComplexityReport.FIELD_INDICATOR2) / maxArray[1]),
      "serie 1", ComplexityAbstractJob.SPIDER_AXIS_NAME_INDICATOR2);
    ds.addValue(((Double) obj.get(Obj4ComplexityReport.FIELD_INDICATOR3) / maxArray[2]),
      "serie 1", ComplexityAbstractJob.SPIDER_AXIS_NAME_INDICATOR3);
    ds.addValue(((Double) obj.get(Obj4ComplexityReport.FIELD_INDICATOR4) / maxArray[3]),
      "serie 1", ComplexityAbstractJob.SPIDER_AXIS_NAME_INDICATOR4);
    ds.addValue(((Double) obj.get(Obj4ComplexityReport.FIELD_INDICATOR5) / maxArray[4]),
      "serie 1", ComplexityAbstractJob.SPIDER_AXIS_NAME_INDICATOR5);
    ds.addValue(((Double) obj.get(Obj4ComplexityReport.FIELD_INDICATOR6) / maxArray[5]),
    	"serie 1", ComplexityAbstractJob.SPIDER_AXIS_NAME_INDICATOR6);
    ds.addValue(((Double) obj.get(Obj4ComplexityReport.FIELD_INDICATOR7) / maxArray[6]),
      "serie 1", ComplexityAbstractJob.SPIDER_AXIS_NAME_INDICATOR7);
    ds.addValue(((Double) obj.get(Obj4ComplexityReport.FIELD_INDICATOR8) / maxArray[7]),
      "serie 1", ComplexityAbstractJob.SPIDER_AXIS_NAME_INDICATOR8);

    SpiderWebPlot spiderWebPlot = new SpiderWebPlot(ds);
    spiderWebPlot.setOutlinePaint(Color.white);
    // A fixed scale matching the normalized values, so every row's diagram is drawn against the
    // same outer ring.
    spiderWebPlot.setMaxValue(1);
    spiderWebPlot.setAxisLinePaint(Color.GRAY);
    JFreeChart spiderChart = new JFreeChart(null, null, spiderWebPlot, false);
    spiderChart.setBackgroundPaint(Color.white);
    spiderChart.setBorderVisible(false);
    
    // drawn at 520x346, scaled to 260x173
    return spiderChart.createBufferedImage(520, 346,
    	260, 173,
    	null);
  }

}
