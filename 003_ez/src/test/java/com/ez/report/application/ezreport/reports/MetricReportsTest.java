package com.ez.report.application.ezreport.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.report.application.ReportTestEnv;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.generation.common.ExtraFileType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The metric reports built by the program's pipeline (builder found by indicator, then execute) on
 * the test project: the filled report and the values of its CSV file.
 */
public class MetricReportsTest {

	@BeforeClass
	public static void start() throws Exception {
		ReportTestEnv.start();
	}

	@AfterClass
	public static void stop() {
		ReportTestEnv.stop();
	}

	static List<String> build(String indicator, Map<String, Object> inputs, String pdfName) throws Exception {
		AbstractReportBuilder builder = (AbstractReportBuilder) ReportTestEnv.builder(indicator, inputs);
		IStatus status = builder.execute(new NullProgressMonitor());
		assertTrue(builder.getMessages().toString(), status.isOK());
		JasperPrint print = builder.getReportModel().print;
		assertTrue(print.getPages().size() > 1);
		// the table of contents, filled last from the headings of the scriptlet, follows the cover
		String toc = DeadCodeReportsTest.pageText(print, 1);
		assertTrue(toc, toc.startsWith("Table of Contents\n") && toc.contains("   A\n"));
		if (pdfName != null) {
			JasperExportManager.exportReportToPdfFile(print, new File(ReportTestEnv.dir, pdfName).getPath());
		}
		String csv = builder.getExtraFilesToExport().get(ExtraFileType.CSV).get(0);
		return Files.readAllLines(new File(csv).toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void cyclomaticComplexityIsOnePlusTheDecisions() throws Exception {
		List<String> csv = build("50", ReportTestEnv.inputs(ReportTestEnv.A, ReportTestEnv.B, ReportTestEnv.C), "cyclomatic.pdf");
		assertTrue(csv.toString(), csv.contains("A;4;Easy"));
		assertTrue(csv.contains("B;2;Easy"));
		assertTrue(csv.contains("C;1;Easy"));
	}

	@Test
	public void maintainabilityIndexCombinesVolumeStatementsAndComplexity() throws Exception {
		List<String> csv = build("51", ReportTestEnv.inputs(ReportTestEnv.A, ReportTestEnv.B), "maintainability.pdf");
		// A: N = 6 statements + 3 references, n = 4 types + 2 resources, 6 statements, complexity 4
		long a = Math.round(171 - 5.2 * Math.log(9 * Math.log(6) / Math.log(2)) - 16.2 * Math.log(6) - 0.23 * 4);
		// B: N = 2 + 1, n = 2 + 1, 2 statements, complexity 2
		long b = Math.round(171 - 5.2 * Math.log(3 * Math.log(3) / Math.log(2)) - 16.2 * Math.log(2) - 0.23 * 2);
		assertTrue(csv.toString(), csv.stream().anyMatch(l -> l.startsWith("A;" + a + ";")));
		assertTrue(csv.stream().anyMatch(l -> l.startsWith("B;" + b + ";")));
	}

	@Test
	public void heuristicWeightMultipliesCountsByTheSetWeights() throws Exception {
		Map<String, Object> inputs = ReportTestEnv.inputs(ReportTestEnv.A, ReportTestEnv.B);
		Properties settings = new Properties();
		settings.setProperty("1", "5"); // IF
		settings.setProperty("simpleThresholdPreference", "10");
		inputs.put("settings", settings);
		inputs.put("showWeights", Boolean.TRUE);
		List<String> csv = build("5", inputs, "heuristic.pdf");
		assertTrue(csv.toString(), csv.stream().anyMatch(l -> l.startsWith("A;IF;2;5;")));
		assertTrue(csv.stream().anyMatch(l -> l.startsWith("A;MOVE;2;1;")));
		assertTrue(csv.stream().anyMatch(l -> l.startsWith("B;IF;1;5;")));
		// every row of a program shows the region of its score, A's 14 with the simple threshold at 10
		assertTrue(csv.toString(), csv.stream().filter(l -> l.startsWith("A;")).allMatch(l -> l.endsWith(";Moderate")));
	}

	@Test
	public void halsteadValuesComeFromStatementsAndReferences() throws Exception {
		List<String> csv = build("4", ReportTestEnv.inputs(ReportTestEnv.A, ReportTestEnv.C), "halstead.pdf");
		// A: N = 9, n = 6, V = 9 log2 6; C: one MOVE without operands
		double v = 9 * Math.log(6) / Math.log(2);
		assertTrue(csv.toString(), csv.stream().anyMatch(l -> l.startsWith("A;9.0;6.0;" + v + ";")));
		assertTrue(csv.stream().anyMatch(l -> l.startsWith("C;1.0;1.0;0.0;")));
	}
}
