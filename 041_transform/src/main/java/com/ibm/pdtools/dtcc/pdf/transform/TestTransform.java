/*
 * Command-line check that converts a fixed XML file in a fixed directory to a PDF through
 * CodeCoveragePDFTransformer. It prints "Done" on success or the stack trace on failure. It also
 * offers an instance method that applies any XSL stream to an XML file and writes the raw XSLT
 * result to a file.
 */
package com.ibm.pdtools.dtcc.pdf.transform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;

public class TestTransform {

  @SuppressWarnings("resource")
  public static void main(String[] args) {
    String dirPath = "C:/Apps/workspace/RTC501/runtime-RDZ91/dtcc/"; 
    File sourceXML =  new File(dirPath +  "outPutPDF.xml");
    File pdfFile = new File(dirPath + "output.pdf");
    File newXMLFile = new File(dirPath + "testOut.xml");
    
    InputStream pdfWithSourceXSL = XSLFiles.class.getResourceAsStream("/files/pdfWithSource.xsl");
    InputStream tempXSL = XSLFiles.class.getResourceAsStream("/files/temp.xsl");
    
    InputStream pdfXSL = XSLFiles.class.getResourceAsStream("/files/pdfOutput.xsl");

    CodeCoveragePDFTransformer trans = new CodeCoveragePDFTransformer();
    
    try {
      
      // Creates or replaces output.pdf in that directory.
      trans.transform(sourceXML, pdfFile);
      System.out.println("Done");
    } catch (FOPException | TransformerException | IOException e1) {
      // Errors are only printed, so main returns normally either way.
      e1.printStackTrace();
    }

  }
  
  
  /**
   * Compiles the stylesheet anew on each call, so each call needs its own unread xsl stream.
   */
  public void transform(File input, InputStream xsl, File output) throws TransformerException {
    // 1. Instantiate a TransformerFactory.
    javax.xml.transform.TransformerFactory tFactory = TransformerFactory.newInstance();

    // 2. Use the TransformerFactory to process the stylesheet Source and
    //    generate a Transformer.
    Source xslStream = new StreamSource(xsl);

    Transformer transformer = tFactory.newTransformer(xslStream);

    // 3. Use the Transformer to transform an XML Source and send the output
    //    to a Result object.
    StreamSource in = new StreamSource(input);
    // A StreamResult built on a File writes the transformer output straight to that file, creating
    // or replacing it.
    StreamResult out = new StreamResult(output);

    transformer.transform(in, out);
  }

}
