/*
 * Converts an XML file into a PDF using a compiled stylesheet (Templates) from
 * XSLFiles.getSingleton().getPDFSourceTemp(). That stylesheet is cached in a static field shared
 * by every instance. Each call creates a fresh Transformer from it and streams the XSLT output
 * into Apache FOP. The PDF is buffered in memory and then written to the target file. The
 * constructor tries to fill the cache, and transform tries again if it is still null.
 */
package com.ibm.pdtools.dtcc.pdf.transform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

public class CodeCoveragePDFTransformer {

  final public static String COPY_RIGHT = " Licensed Materials - Property of Example Corp "
      + "5655-W70: Debug Tool for z/OS "
      + "Copyright Example Corp. 2009, 2014 All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule Contract with Example Corp.";

  /**
   * Shared by all instances and loaded lazily.
   */
  private static Templates cachedPDFSource = null;

  public CodeCoveragePDFTransformer() {
    try {
      // If loading fails, the trace is printed and the field stays null, so the next constructor
      // retries and transform retries again, reporting the configuration error.
      if (cachedPDFSource == null) {
        cachedPDFSource = XSLFiles.getSingleton().getPDFSourceTemp();
      }
    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
    }
  }

  public void transform(File xmlFile, File pdfFile) throws FOPException, TransformerException, IOException {

    // Create a FopFactory
    FopFactory fopFactory = FopFactory.newInstance();

    FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

    ByteArrayOutputStream pdfoutStream = new ByteArrayOutputStream();

    // Instantiate Transformer
    if (cachedPDFSource == null) {
      // Unlike in the constructor, a configuration failure here propagates, since
      // TransformerConfigurationException is a TransformerException.
      cachedPDFSource = XSLFiles.getSingleton().getPDFSourceTemp();
    }
    // A new Transformer is made per call because a Transformer holds per-run state, while the
    // compiled Templates can be shared.
    Transformer transformer = cachedPDFSource.newTransformer();

    // Set up FOP for PDF output
    Fop fop = fopFactory.newFop("application/pdf", foUserAgent, pdfoutStream);

    // Route the XSLT output into FOP
    Result res = new SAXResult(fop.getDefaultHandler());

    StreamSource sourceXML = new StreamSource(xmlFile);
    // FOP's handler receives the XSLT output as SAX events and renders the PDF into pdfoutStream.
    transformer.transform(sourceXML, res);

    try (OutputStream input = new FileOutputStream(pdfFile);
        OutputStream out = new FileOutputStream(pdfFile);
        FileOutputStream str = new FileOutputStream(pdfFile)) {
      // Writes the buffered PDF to pdfFile; try-with-resources closes the streams even if the
      // write fails.
      str.write(pdfoutStream.toByteArray());
    }

  }
}
