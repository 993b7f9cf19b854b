/*
 * Converts an XML file into a PDF in three steps: an XSL stylesheet loaded from the classpath is
 * applied by XSLT, the resulting output is fed into Apache FOP, and the PDF bytes are buffered in
 * memory before being written to the target file. One shared instance is exposed through
 * getSingleton. Its transformer is compiled from the static stylesheet stream on the first call
 * and reused afterwards. If the stylesheet resource is absent, transform throws instead.
 */
package com.ibm.pdtools.dtcc.pdf.transform;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

public class CodeCoveragePDFTransform {

  final public static String COPY_RIGHT = " Licensed Materials - Property of Example Corp "
      + "5655-W70: Debug Tool for z/OS "
      + "Copyright Example Corp. 2009, 2014 All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule Contract with Example Corp.";

  /**
   * Built eagerly when the class loads, so every caller of getSingleton shares this object and its
   * cached transformer.
   */
  private static final CodeCoveragePDFTransform INSTANCE = createInstance();

  /**
   * Stays null until the first transform call compiles the stylesheet.
   */
  private Transformer transformer;

  /**
   * Looked up once at class load from the classpath root; it is null if the resource is missing,
   * and transform then throws.
   */
  private static InputStream pdfXSL = CodeCoveragePDFTransform.class.getResourceAsStream("/files/pdfXSL.xsl");

  private CodeCoveragePDFTransform() {
    // nothing to do
  }

  private static CodeCoveragePDFTransform createInstance() {
    return new CodeCoveragePDFTransform();
  }

  public static CodeCoveragePDFTransform getSingleton() {
    return INSTANCE;
  }

  public void transform(File xmlFile, File pdfFile) throws CodeCoveragePDFTransformException, FOPException, TransformerException, IOException {
    
    if (pdfXSL != null) {
      StreamSource xslStream = new StreamSource(pdfXSL);

      // Create a FopFactory
      FopFactory fopFactory = FopFactory.newInstance();

      FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

      // FOP renders the whole PDF into this buffer during the XSLT run, so the file is written
      // only after transformation succeeds.
      ByteArrayOutputStream pdfoutStream = new ByteArrayOutputStream();

      // Instantiate Transformer
      TransformerFactory transfact = TransformerFactory.newInstance();
      // Only the first call compiles the stylesheet; later calls ignore xslStream and reuse the
      // cached transformer.
      if (transformer == null) {
        transformer = transfact.newTransformer(xslStream);
      }

      // Set up FOP for PDF output
      Fop fop = fopFactory.newFop("application/pdf", foUserAgent, pdfoutStream);

      // Route the XSLT output into FOP
      Result res = new SAXResult(fop.getDefaultHandler());

      StreamSource sourceXML = new StreamSource(xmlFile);
      // The SAX events from XSLT go straight into FOP's handler, which renders the PDF into
      // pdfoutStream.
      transformer.transform(sourceXML, res);

      OutputStream out = new java.io.FileOutputStream(pdfFile);
      out = new java.io.BufferedOutputStream(out);
      try {
        FileOutputStream pdfStream = new FileOutputStream(pdfFile);
        try {
          // Writes the buffered PDF in one call, replacing any previous file contents.
          pdfStream.write(pdfoutStream.toByteArray());
        } finally {
          pdfStream.close();
        }
      } finally {
        out.close();
      }
    } else {
      // Reached when the stylesheet resource was not found on the classpath.
      throw new CodeCoveragePDFTransformException("PDF transform XML is null");
    }
  }
}
