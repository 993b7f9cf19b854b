/*
 * Both PDF entry points, the CodeCoveragePDFTransformer instance and the CodeCoveragePDFTransform
 * singleton, turn the same one-unit coverage XML into a file that begins with the PDF header. Each
 * test gets a fresh temporary folder through the rule.
 */
package com.ibm.pdtools.dtcc.pdf.transform;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeCoveragePDFTransformerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File coverageXml() throws Exception {
    File xml = tmp.newFile("outPutPDF.xml");
    // The source text carries escaped > and < line markers, so the stylesheet gets both kinds of
    // coverage line from one unit of two statements, one executed.
    Files.write(xml.toPath(), ("<report name=\"TEST\"><unit name=\"PROG1\" statements=\"2\" executed=\"1\" percent=\"50\">"
        + "<source>&gt; 000100 MOVE 1 TO A.\n&lt; 000200 STOP RUN.</source></unit></report>").getBytes(StandardCharsets.UTF_8));
    return xml;
  }

  private static boolean isPdf(File f) throws Exception {
    // ISO-8859-1 maps each byte to one char, so the binary header compares as text.
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF");
  }

  @Test
  public void transformerWritesPdf() throws Exception {
    File pdf = new File(tmp.getRoot(), "output.pdf");
    new CodeCoveragePDFTransformer().transform(coverageXml(), pdf);
    assertTrue(isPdf(pdf));
  }

  @Test
  public void olderTransformWritesPdf() throws Exception {
    File pdf = new File(tmp.getRoot(), "older.pdf");
    CodeCoveragePDFTransform.getSingleton().transform(coverageXml(), pdf);
    assertTrue(isPdf(pdf));
  }
}
