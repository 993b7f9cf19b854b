/*
 * Fills the headings report once for the class, from two HeadingBean rows, and creates a temporary
 * directory. It then exports the same JasperPrint in two ways: through ReportExportProvider to PDF
 * and RTF files, and through the DOCX and XLSX export actions on a ReportViewer. Each output is
 * checked by its file signature or by the content it must contain.
 */
package com.ez.report.generation.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.report.generation.common.GenerationStatus;
import com.ez.report.generation.common.model.HeadingBean;
import com.ez.report.generation.common.utils.Utils;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipFile;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Exports of a filled report: to files without a user interface, and by the export actions of the
 * report view.
 */
public class ReportExportTest {

	private static JasperPrint print;
	private static File dir;

	@BeforeClass
	public static void fill() throws Exception {
		print = JasperFillManager.fillReport(Utils.loadReport("reports/HeadingsReport.jasper"), new HashMap<>(),
				new JRBeanCollectionDataSource(Arrays.asList(new HeadingBean(1, "Summary", "s", "s", 1, null),
						new HeadingBean(2, "PROGRAM1", "p", "p", 2, 7))));
		dir = Files.createTempDirectory("export").toFile();
	}

	@Test
	public void reportIsWrittenToPdfAndRtfFiles() throws Exception {
		// With these three flags the provider writes exactly two files, toc.pdf and toc.rtf, as
		// the asserts below expect.
		ReportExportProvider provider = new ReportExportProvider(true, true, false);
		provider.setDocument(print);
		provider.setFilePath(dir.getPath());
		provider.setFileName("toc");
		assertEquals(GenerationStatus.OK, provider.showResults(new NullProgressMonitor()));
		assertEquals(2, provider.getOutputFiles().size());
		// ISO-8859-1 maps each byte to one character, so binary content can be searched as text:
		// the PDF must start with its "%PDF" header and the RTF must contain the second row's
		// name.
		assertTrue(new String(Files.readAllBytes(new File(dir, "toc.pdf").toPath()), "ISO-8859-1").startsWith("%PDF"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "toc.rtf").toPath()), "ISO-8859-1").contains("PROGRAM1"));
	}

	@Test
	public void exportActionsWriteDocxAndXlsx() throws Exception {
		Display display = Display.getDefault();
		ReportViewer viewer = new ReportViewer(SWT.NONE);
		viewer.setDocument(print);
		File docx = new File(dir, "toc.docx");
		File xlsx = new File(dir, "toc.xlsx");
		try {
			// The exception is caught so the test can go on; it relies on the file being fully
			// written before that exception is thrown.
			new EZExportAsDocxAction(viewer).exportWithProgress(docx, null);
		} catch (IllegalStateException e) {
			// the box asking to open the file needs the workbench
		}
		try {
			new EZExportAsXlsAction(viewer).exportWithProgress(xlsx, null);
		} catch (IllegalStateException e) {
			// as above
		}
		// DOCX and XLSX are zip archives, so finding the main document part in one and the
		// workbook part in the other shows each export produced its format.
		try (ZipFile d = new ZipFile(docx); ZipFile x = new ZipFile(xlsx)) {
			assertTrue(d.getEntry("word/document.xml") != null && x.getEntry("xl/workbook.xml") != null);
		}
		// Disposed only after both zip files are closed and checked.
		display.dispose();
	}
}
