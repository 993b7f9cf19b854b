/*
 * Runs the unused-programs report (16) and the unused-procedures report (17) through builders made
 * as the program makes them. Each test checks their CSV rows or the text of the filled
 * JasperPrint. run executes a builder and fails with its messages on a non-OK status. csv reads
 * the first exported CSV. text and pageText flatten print elements into newline-separated strings,
 * and MetricReportsTest reuses pageText. Two tests drive UnusedProceduresDataSource and
 * SingleQueryResult directly, with no report run.
 */
package com.ez.report.application.ezreport.reports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.report.application.ReportTestEnv;
import com.ez.report.application.ezreport.reports.deadCode.unusedProcInPrgs.Obj4UnusedProcReport;
import com.ez.report.application.ezreport.reports.deadCode.unusedProcInPrgs.UnusedProceduresDataSource;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.application.reports.SingleQueryResult;
import com.ez.report.generation.common.ExtraFileType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dead code reports on the test project, where A calls B, transaction TRC of C is not used, and
 * A has an unused procedure and an unused exit paragraph.
 */
public class DeadCodeReportsTest {

	@BeforeClass
	public static void start() throws Exception {
		ReportTestEnv.start();
	}

	@AfterClass
	public static void stop() {
		ReportTestEnv.stop();
	}

	private static AbstractReportBuilder run(String indicator, Map<String, Object> inputs) {
		AbstractReportBuilder builder = (AbstractReportBuilder) ReportTestEnv.builder(indicator, inputs);
		assertTrue(builder.getMessages().toString(), builder.execute(new NullProgressMonitor()).isOK());
		return builder;
	}

	private static List<String> csv(AbstractReportBuilder builder) throws Exception {
		// Only the first CSV path is read, and lines stay unsplit so tests can match whole
		// semicolon-separated rows.
		return Files.readAllLines(new File(builder.getExtraFilesToExport().get(ExtraFileType.CSV).get(0)).toPath());
	}

	static String text(JasperPrint print) {
		StringBuilder text = new StringBuilder();
		for (JRPrintPage page : print.getPages()) {
			collect(page.getElements(), text);
		}
		return text.toString();
	}

	static String pageText(JasperPrint print, int page) {
		StringBuilder text = new StringBuilder();
		collect(print.getPages().get(page).getElements(), text);
		return text.toString();
	}

	/**
	 * Recurses into frames because text elements may sit inside them; every other element kind is
	 * skipped. Each text is followed by a newline, so assertions can match a field sequence such
	 * as "P-UNUSED\n40\n3\n".
	 */
	private static void collect(List<JRPrintElement> elements, StringBuilder text) {
		for (JRPrintElement e : elements) {
			if (e instanceof JRPrintText) {
				text.append(((JRPrintText) e).getFullText()).append('\n');
			} else if (e instanceof JRPrintFrame) {
				collect(((JRPrintFrame) e).getElements(), text);
			}
		}
	}

	@Test
	public void unusedProgramsOfTheWholeProjectAndOfASelection() throws Exception {
		Map<String, Object> all = ReportTestEnv.inputs(ReportTestEnv.A, ReportTestEnv.B, ReportTestEnv.C);
		// With all three programs available, the run covers the whole project, and the print also
		// explains that C's transaction TRC in region CICSA is not used.
		all.put("available resources", new ArrayList<>(Arrays.asList(ReportTestEnv.A, ReportTestEnv.B, ReportTestEnv.C)));
		AbstractReportBuilder builder = run("16", all);
		List<String> csv = csv(builder);
		assertTrue(csv.toString(), csv.containsAll(Arrays.asList("A", "C")) && !csv.contains("B"));
		String text = text(builder.getReportModel().print);
		assertTrue(text, text.contains("C is mapped to transaction TRC (CICS, region CICSA), which is not used"));

		// With only B and C selected and no available resources, the CSV holds C alone: A is not
		// selected, and B stays out although its caller A lies outside the selection.
		builder = run("16", ReportTestEnv.inputs(ReportTestEnv.B, ReportTestEnv.C));
		csv = csv(builder);
		assertTrue(csv.toString(), csv.contains("C") && !csv.contains("A") && !csv.contains("B"));
	}

	@Test
	public void unusedProceduresWithAndWithoutExitParagraphs() throws Exception {
		Map<String, Object> inputs = ReportTestEnv.inputs(ReportTestEnv.A, ReportTestEnv.B);
		inputs.put("filterExitProcedures", Boolean.FALSE);
		List<String> csv = csv(run("17", inputs));
		// Rows read program;procedure;third value;start row. P-UNUSED has 3 and occurrence 11 at
		// row 40, and P-EXIT has 1 and occurrence 12 at row 50, matching the Procedures rows of
		// ReportTestEnv.
		assertTrue(csv.toString(), csv.contains("A;P-UNUSED;3;40;") && csv.contains("A;P-EXIT;1;50;"));

		inputs = ReportTestEnv.inputs(ReportTestEnv.A, ReportTestEnv.B);
		// With the filter on, P-EXIT drops out, since it is the only procedure of A whose last
		// column is 1, while P-UNUSED stays.
		inputs.put("filterExitProcedures", Boolean.TRUE);
		csv = csv(run("17", inputs));
		assertTrue(csv.toString(), csv.contains("A;P-UNUSED;3;40;") && !csv.contains("A;P-EXIT;1;50;"));
	}

	@Test
	public void theCopybookColumnNamesTheCopybookOrTheProgram() throws Exception {
		Map<String, Object> inputs = ReportTestEnv.inputs(ReportTestEnv.A);
		inputs.put("filterExitProcedures", Boolean.TRUE);
		String text = text(run("17", inputs).getReportModel().print);
		// Each procedure prints name, start row, third value, then where it lies. P-UNUSED is in
		// the program, while P-COPY's occurrence 15 is row 7 of CPY1.cpy, so CPY1 is named.
		assertTrue(text, text.contains("P-UNUSED\n40\n3\nIn the program\n") && text.contains("P-COPY\n7\n2\nCPY1\n"));
	}

	@Test
	public void onlyTheLastUnusedProcedureRowIsNotFollowedByAnother() throws Exception {
		JRDesignField isNotLast = new JRDesignField();
		isNotLast.setName("isNotLast");
		// Two rows are fed in directly: isNotLast is TRUE on the first, FALSE on the last, and
		// next returns false after it.
		UnusedProceduresDataSource ds = new UnusedProceduresDataSource(Arrays.asList(
				new Obj4UnusedProcReport("A", "P-UNUSED", null, null, 40, 3), new Obj4UnusedProcReport("A", "P-EXIT", null, null, 50, 1)));
		assertTrue(ds.next());
		assertEquals(Boolean.TRUE, ds.getFieldValue(isNotLast));
		assertTrue(ds.next());
		assertEquals(Boolean.FALSE, ds.getFieldValue(isNotLast));
		assertFalse(ds.next());
	}

	@Test
	public void theCobolAndTheOtherProceduresAreMergedInOrder() {
		SingleQueryResult cobol = new SingleQueryResult();
		cobol.data = new String[][] { { "A" }, { "C" } };
		SingleQueryResult others = new SingleQueryResult();
		others.data = new String[][] { { "B" }, { "D" } };
		// Both inputs are already ordered on column 0, and merging by that column interleaves them
		// into A, B, C, D within cobol.data.
		cobol.addOrderedResult(others, new int[] { 0 });
		assertArrayEquals(new String[][] { { "A" }, { "B" }, { "C" }, { "D" } }, cobol.data);
	}

	@Test
	public void programsWithoutUnusedProceduresGiveAnEmptyReport() throws Exception {
		Map<String, Object> inputs = ReportTestEnv.inputs(ReportTestEnv.B);
		inputs.put("filterExitProcedures", Boolean.TRUE);
		AbstractReportBuilder builder = run("17", inputs);
		// B's only procedure, P-USED, is referred to by B's statement 8, so no row starts with B,
		// yet the run still succeeds.
		assertTrue(csv(builder).stream().noneMatch(l -> l.startsWith("B;")));
	}
}
