package com.ibm.pdtools.dtcc.pdf.transform;

/**
 * Thrown when the PDF report cannot be made, e.g. its stylesheet is missing.
 */
public class CodeCoveragePDFTransformException extends Exception {

  final public static String COPY_RIGHT = " Licensed Materials - Property of Example Corp "
      + "5655-W70: Debug Tool for z/OS "
      + "Copyright Example Corp. 2009, 2014 All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule Contract with Example Corp.";

  public CodeCoveragePDFTransformException(String message) {
    super(message);
  }
}
