/*
 * Converts one raw impact-analysis result row (a String[]) into a subreport object. The kind
 * constant decides which columns fill which fields, and when a CSV writer is given the same row is
 * also written out. Only the first three kinds are mapped here. Any other kind returns an object
 * with no fields set and writes nothing.
 */
package com.ez.report.application.ezreport.reports.impact;

import com.ez.internal.utils.CSVWriter;
import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.datasource.DSFactory;
import com.ez.report.generation.common.datasource.ObjectForSubreport;

public class DSFieldFactory extends DSFactory {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * kind of datasource identify then prepare necessaries objects
   */
  public static final int STMT_DETAILS_DATA_SOURCE = 0;
  public static final int PROGRAMS_DETAILS_DATA_SOURCE = 1;
  public static final int SOURCES_DETAILS_DATA_SOURCE = 2;
  public static final int VARIABLES_SUMMARY_DATA_SOURCE = 3;
  public static final int RESOURCES_SUMMARY_DATA_SOURCE = 4;
  public static final int SOURCES_SUMMARY_DATA_SOURCE = 5;
  public static final int DETAILS_DATA_SOURCE = 6;
  public static final int SUMMARY_TOTALS_DATA_SOURCE = 7;
  public static final int DETAILED_DETAILS_DATA_SOURCE = 8;

  /**
   * The layout of results depends on the kind. For STMT it is [expression, path, line, fileType],
   * for PROGRAMS it is [name, path, fileType], and for SOURCES it is [path, fileType].
   */
  public ObjectForSubreport createObj(int elemDSKind, String[] results, String groupPrefix, CSVWriter csvWriter) {
    ObjectForSubreport obj = new ObjectForSubreport();
    String fileType = null;
    String path = null;
    switch (elemDSKind) {
    case STMT_DETAILS_DATA_SOURCE:
      obj.setExp(results[0]);
      path = results[1];
      path = Utils.getFileName(path);
      // The display group is the file name derived from the path. The link value below keeps the
      // full original path.
      obj.setElGroup(path);

      String line = results[2];
      fileType = results[3];
      // Builds "path,fileType,line". For example ["MOVE X", "/src/A.cbl", "42", "COBOL"] gives
      // "/src/A.cbl,COBOL,42", and the line number also becomes the parent.
      obj.setExpVal(results[1].concat(",").concat(fileType).concat(",").concat(line));
      obj.setParent(line);
      if (csvWriter != null) {
        csvWriter.write(new String[] { obj.getExp(), obj.getElGroup(), obj.getParent() });
      }
      break;
    case PROGRAMS_DETAILS_DATA_SOURCE:
      obj.setExp(results[0]);
      path = results[1];
      obj.setElGroup(path);
      fileType = results[2];
      // Unlike the statement case, the group keeps the full path rather than only the file name.
      obj.setExpVal(path.concat(",").concat(fileType));
      if (csvWriter != null) {
        csvWriter.write(new String[] { obj.getExp(), obj.getElGroup() });
      }
      break;
    case SOURCES_DETAILS_DATA_SOURCE:
      path = results[0];
      obj.setExp(path);
      fileType = results[1];
      obj.setExpVal(path.concat(",").concat(fileType));
      // The file type serves both as part of the link and as the second visible column.
      obj.setParent(fileType);
      if (csvWriter != null) {
        csvWriter.write(new String[] { obj.getExp(), obj.getParent() });
      }
      break;
    }
    return obj;
  }
}
