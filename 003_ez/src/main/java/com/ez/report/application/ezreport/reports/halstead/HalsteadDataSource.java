/*
 * Walks a list of Halstead metric rows and renders a spider chart image for each row as it becomes
 * current. nextItem takes the head of the list, normalises its eight metrics against the maxima
 * given to the constructor, and stores the chart image back on the row. getFieldValue then reads
 * fields from that same row, including the image.
 */
package com.ez.report.application.ezreport.reports.halstead;

import com.ez.report.application.reports.all.Obj4HalsteadReport;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;

import java.awt.Color;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.data.category.DefaultCategoryDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HalsteadDataSource extends AbstractReportDataSource {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  private static final Logger L = LoggerFactory.getLogger(HalsteadDataSource.class);

  /**
   * Per-metric maxima used as divisors. The single-argument constructor leaves them all at 0, so
   * every axis is then drawn at the 0.0001 floor.
   */
  private double maxN, maxn, maxV, maxD, maxL, maxE, maxT, maxB;
  private Object currentValue;
  private JFreeChart spiderChart;
  private List list = null;
  
  public HalsteadDataSource(double maxN,double maxn,double maxV,double maxD,double maxL,double maxE,double maxT,double maxB,List list) {
    this.maxN = maxN;
    this.maxn = maxn;
    this.maxV = maxV;
    this.maxD = maxD;
    this.maxL = maxL;
    this.maxE = maxE;
    this.maxT = maxT;
    this.maxB = maxB;
    this.list = list;
  }

  public HalsteadDataSource(List list) {
    this.list = list;
  }
  
  @Override
  public Object getFieldValue(JRField field) throws JRException {
    Object value = null;
    Obj4HalsteadReport values = (Obj4HalsteadReport) currentValue;

    value = values.get(field.getName());
    L.debug("{}={}", field.getName(), value);
    return value;
  }

  @Override
  public boolean nextItem() throws JRException {
    if (list == null)
      return false;
    // Consumes the caller's list: each row is removed as it is read, so the list is empty after a
    // full pass.
    currentValue = list.size() > 0 ? list.remove(0) : null;
    if (currentValue != null) {
      Obj4HalsteadReport obj = (Obj4HalsteadReport) currentValue;
      createSpiderDiagram(obj);
      return true;
    }
    return false;
  }
  
  private void createSpiderDiagram(Obj4HalsteadReport obj){
    DefaultCategoryDataset ds = new DefaultCategoryDataset();
    setValue(ds, obj, "N", maxN);
    setValue(ds, obj, "n", maxn);
    setValue(ds, obj, "V", maxV);
    setValue(ds, obj, "D", maxD);
    setValue(ds, obj, "L", maxL);
    setValue(ds, obj, "E", maxE);
    setValue(ds, obj, "T", maxT);
    setValue(ds, obj, "B", maxB);
    
    SpiderWebPlot spiderWebPlot = new SpiderWebPlot(ds);
    spiderWebPlot.setOutlinePaint(Color.white);
    // The maximum is 1 because setValue divides each metric by its maximum, so a metric equal to
    // its maximum reaches the outer ring.
    spiderWebPlot.setMaxValue(1);
    spiderChart = new JFreeChart(null, null, spiderWebPlot, false);
    spiderChart.setBackgroundPaint(Color.white);
    spiderChart.setBorderVisible(false);
    // The chart is laid out at 260x173 and scaled up into a 520x346 image, which gives twice the
    // pixel density of the drawn size.
    obj.setSpiderImg(spiderChart.createBufferedImage(520, 346, 260, 173, null));
  
  }
  
  /**
   * Divides the row's metric by its maximum, for example V=50 with maxV=200 gives 0.25. A zero
   * maximum gives 0, and any result of 0 is raised to 0.0001. The metric must be stored as a
   * Double under the same key.
   */
  private void setValue(DefaultCategoryDataset ds,Obj4HalsteadReport obj, String key, double max){
    double value;
    if (max != 0){
       value = (Double) obj.get(key) / max;
    } else {
      value = 0.0;
    }
    if (value == 0)
      value = 0.0001;
    ds.addValue(value, "serie 1", key);
  }
}
