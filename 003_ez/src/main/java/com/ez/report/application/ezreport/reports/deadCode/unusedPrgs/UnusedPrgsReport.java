/*
 * Report model for the unreferenced-programs report, holding the project name, the all-resources
 * selection flag and a fixed identifier; the builder creates it and fills in its inputs.
 */
package com.ez.report.application.ezreport.reports.deadCode.unusedPrgs;

import com.ez.report.application.model.AbstractReport;

import java.io.File;

public class UnusedPrgsReport extends AbstractReport {
  
  public static final String COPYRIGHT =
          "\n\nLicensed Materials - Property of Examplesoft\n" +
          "5737-B16\n" +
          "\ufffd\ufffd Copyright Examplesoft 2003, 2016.\n" +
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
          "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
  
  private static final long serialVersionUID = 1L;

  /**
   * The flag is stored as allResources; the builder passes the value it reads from its inputs
   * through getSelectionFlagFromInputs.
   */
  public UnusedPrgsReport(String projectName, boolean selectionFlag) {
    identifier = 16;
    this.projectName = projectName;
    allResources = selectionFlag;
  }

  @Override
  public String getTitle() {
    return "UnreferencedPrograms";
  }
  
  /**
   * Both property loaders are empty, so a settings file or path has no effect on this report.
   */
  @Override
  public void loadPropertiesFromFile(File f) {
  }

  @Override
  public void loadPropertiesFromFile(String settingsFile) {
  }
  
}
