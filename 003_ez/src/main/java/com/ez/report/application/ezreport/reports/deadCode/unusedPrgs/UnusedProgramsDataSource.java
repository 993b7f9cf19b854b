/*
 * Feeds the main report a single row. nextItem hands out the wrapped holder once and then returns
 * false. getFieldValue maps the two subreport-data fields to the holder's transaction source and
 * program source.
 */
package com.ez.report.application.ezreport.reports.deadCode.unusedPrgs;

import com.ez.report.generation.common.datasource.AbstractReportDataSource;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnusedProgramsDataSource extends AbstractReportDataSource {

  public static final String COPYRIGHT =
          "\n\nLicensed Materials - Property of Examplesoft\n" +
          "5737-B16\n" +
          "\ufffd\ufffd Copyright Examplesoft 2003, 2020.\n" +
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
          "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  private static final Logger L = LoggerFactory
      .getLogger(UnusedProgramsDataSource.class);
  private Obj4UnusedPrograms obj4Unused;
  private Obj4UnusedPrograms currentValue;
  
  public UnusedProgramsDataSource(Obj4UnusedPrograms obj){
    obj4Unused = obj;
  }
  
  @Override
  public boolean nextItem() throws JRException {
    // The holder is moved into currentValue and cleared, so a second call returns false; a null
    // holder gives zero rows.
    currentValue = obj4Unused;
    obj4Unused = null;
    if (currentValue != null) {
      return true;
    }
    return false;
  }


  @Override
  public Object getFieldValue(final JRField field) throws JRException {
    Object value = null;
    // Unknown field names, or calls made before nextItem has succeeded, yield null.
    if(field.getName().equals("testReportDataSource") && currentValue != null){
      value = currentValue.get("tran_name");
    }
    else if(field.getName().equals("testReportDataSource_prg") && currentValue != null){
      value = currentValue.get("prg_name");
    }
    return value;
  }

}
