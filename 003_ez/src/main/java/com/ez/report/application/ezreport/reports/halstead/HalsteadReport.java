/*
 * Describes the Halstead report, with identifier 4, and loads its numeric settings. The title
 * switches to a summary variant when the "show summary only" property is true. Settings come from
 * a properties file in the project's folder for this analysis type. The String overload resolves
 * the file path, and the File overload reads the file.
 */
package com.ez.report.application.ezreport.reports.halstead;

import com.ez.internal.analysis.AnalysisType;
import com.ez.mainframe.data.utils.Utils;
import com.ez.report.application.model.AbstractReport;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

public class HalsteadReport extends AbstractReport {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final long serialVersionUID = 1L;
	public final static String SHOW_OPERATORS_IN_APPENDIX = "showOperators";

  public HalsteadReport(String projectName) {
    this.identifier = 4;
    this.projectName = projectName;
  }

  public String getTitle() {
    // Absent (null) is treated as false.
    Boolean showOnlySumm = (Boolean)getProperty("show summary only");
    if (showOnlySumm != null && showOnlySumm) {
      return "HalsteadReportSummary";
    }
    return "HalsteadReport";
  }

  /**
   * A null file falls back to <project>/<type>/default.properties. The "settings file" property
   * stores the file name without its extension, so "default.properties" becomes "default".
   */
  public void loadPropertiesFromFile(File f) {
    if (f == null) {
      String prjPath = Utils.getProjectPathName(projectName);
      String analysisName = getType();
      String path = prjPath.concat(File.separator).concat(analysisName).concat(File.separator).concat("default.properties");
      f = new File(path);
    }
    this.addProperty("settings file", f.getName().substring(0, f.getName().lastIndexOf('.')));
    Properties prop = Utils.readSettings(f);
    Iterator iterator = prop.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String)iterator.next();
      try {
    	// Keeps only keys that parse as an int. For example "12" is loaded, while "title" and
    	// "99999999999" (beyond int range) are skipped.
    	Integer.parseInt(key);
        this.addProperty(key, prop.getProperty(key));
      }
      catch (NumberFormatException e) {
        // only numeric keys are loaded
      }
    }
  }

  /**
   * A null or empty name selects default.properties. Otherwise ".properties" is added when
   * missing, so "mine" resolves to <project>/<type>/mine.properties, while "mine.properties" is
   * used as given.
   */
  public void loadPropertiesFromFile(String settingsFile) {
    File f = null;
    String analysisName = getType();

    if ((settingsFile == null) || ("".equals(settingsFile))) {
      String prjPath = Utils.getProjectPathName(projectName);
      String path = prjPath.concat(File.separator).concat(analysisName).concat(File.separator).concat("default.properties");
      f = new File(path);
    } else {
      String prjPath = Utils.getProjectPathName(projectName);
      String path = prjPath.concat(File.separator).concat(analysisName).concat(File.separator);

      path = path.concat(settingsFile);
      if (!path.endsWith(".properties")) {
        path = path.concat(".properties");
      }
      f = new File(path);
    }
    loadPropertiesFromFile(f);
  }

  public String getType() {
    return AnalysisType.EZSOURCE_EZREPORT_HALSTEAD_ANALYSIS.toString();
  }
}
