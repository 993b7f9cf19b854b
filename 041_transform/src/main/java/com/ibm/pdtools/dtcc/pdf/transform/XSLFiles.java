package com.ibm.pdtools.dtcc.pdf.transform;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * The XSL stylesheets of the PDF report, read from /files/ on the classpath.
 */
public class XSLFiles {

  final public static String COPY_RIGHT = " Licensed Materials - Property of Example Corp "
      + "5655-W70: Debug Tool for z/OS "
      + "Copyright Example Corp. 2009, 2014 All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule Contract with Example Corp.";

  private static final XSLFiles INSTANCE = new XSLFiles();

  private XSLFiles() {
    // nothing to do
  }

  public static XSLFiles getSingleton() {
    return INSTANCE;
  }

  /**
   * Compiles the stylesheet that turns the coverage report XML into XSL-FO.
   */
  public Templates getPDFSourceTemp() throws TransformerConfigurationException {
    try (InputStream in = XSLFiles.class.getResourceAsStream("/files/pdfXSL.xsl")) {
      return TransformerFactory.newInstance().newTemplates(new StreamSource(in));
    } catch (IOException e) {
      throw new TransformerConfigurationException(e);
    }
  }
}
