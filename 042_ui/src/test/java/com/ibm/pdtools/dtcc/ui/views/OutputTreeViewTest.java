/*
 * Writes a coverage output XML with one category into a temporary data set folder, then builds the
 * output view in a plain shell. It checks the tree labels and that the last toolbar item exports a
 * report XML and a PDF. A second test checks how the trace log tags its caller.
 */
package com.ibm.pdtools.dtcc.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.pdtools.dtcc.model.codecoverage.CodeCoverageTags;
import com.ibm.pdtools.dtcc.ui.actions.LogManager;
import com.ibm.pdtools.dtcc.ui.actions.LogWrapper;

/**
 * The output view over a coverage output in a local data set folder (needs a display).
 */
public class OutputTreeViewTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		// The property is set before anything else in the class runs and cleared in tearDown, so
		// other test classes keep their own folder.
		System.setProperty("dtcc.dataset.folder", tmp.newFolder("dtcc").getPath());
		// Outside a workbench there is no workspace: the trace log is opened in the temporary folder.
		LogWrapper.getLog(LogManager.LOG_FILE_NAME, tmp.getRoot().getPath());
		// The unit has one executed line, one not executed, and a note line without the executed
		// attribute.
		Files.write(new File(CodeCoverageTags.OUTPUT_XML_FILE).toPath(), ("<output><category name=\"RUN1\">"
				+ "<output name=\"USER.DTCC.OUTPUT\"/><unit id=\"7\" name=\"COBOL,PROG1\">"
				+ "<line executed=\"true\">MOVE 1 TO A.</line><line executed=\"false\">STOP RUN.</line><line>* NOTE</line>"
				+ "</unit></category></output>").getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty("dtcc.dataset.folder");
	}

	@Test
	public void outputShownAndExportedAsPdf() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			OutputTreeView view = new OutputTreeView();
			view.createPartControl(shell);
			// Everything is expanded so the category's children exist as tree items before they
			// are read.
			view.getTreeViewer().expandAll();
			TreeItem category = view.getTreeViewer().getTree().getItem(0);
			assertEquals("RUN1", category.getText());
			assertEquals("USER.DTCC.OUTPUT", category.getItem(0).getText());
			// Within the category, the output data set comes before the unit.
			assertEquals("COBOL,PROG1", category.getItem(1).getText());

			// The view's toolbar is the first control it puts in the shell.
			ToolBar toolBar = (ToolBar) shell.getChildren()[0];
			// A selection event fires the export as a click would, without a user.
			toolBar.getItem(toolBar.getItemCount() - 1).notifyListeners(SWT.Selection, new Event());
			String report = new String(Files.readAllBytes(new File(CodeCoverageTags.OUTPUT_PDF_XML_FILE).toPath()), StandardCharsets.UTF_8);
			// The expected 50 percent is one executed line out of two; the note line is not
			// counted.
			assertTrue(report, report.contains("percent=\"50\""));
			byte[] pdf = Files.readAllBytes(new File(CodeCoverageTags.OUTPUT_PDF_FILE).toPath());
			// Only the first four bytes are decoded, which is enough to check the PDF header.
			assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void traceLogTagsCaller() throws Exception {
		LogManager.warn("no coverage data");
		String log = new String(Files.readAllBytes(new File(tmp.getRoot(), LogManager.LOG_FILE_NAME).toPath()), StandardCharsets.UTF_8);
		// The level is padded to seven characters, so WARN takes three blanks where ERROR takes
		// two.
		assertTrue(log, log.contains("WARN   -- no coverage data --[ " + getClass().getName() + ".traceLogTagsCaller(OutputTreeViewTest.java:"));
	}
}
