/*
 * Runs the batch entry point ReportApplication.run on the project that ReportTestEnv builds, then
 * reads the status and file list from the map it returns. All arguments go in as one string map,
 * and log messages go into a queue that each assertion prints when it fails. The shared
 * environment is started once before the tests and stopped after them. One test covers a good run
 * of indicator 16, and the other covers the error paths.
 */
package com.ez.report.application.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.common.model.LogMessage;
import com.ez.report.application.ReportTestEnv;
import com.ez.report.generation.common.GenerationStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The batch run of a report on the whole test project (A calls B; A and C are not called), by the
 * keys of the execution constants.
 */
public class ReportApplicationTest {

	@BeforeClass
	public static void start() throws Exception {
		ReportTestEnv.start();
	}

	@AfterClass
	public static void stop() {
		ReportTestEnv.stop();
	}

	/**
	 * The report_name value becomes the base name of both output files, as the expected paths
	 * unused.pdf and unused.csv show.
	 */
	private static Map<String, Object> run(String indicator, String project, Queue<LogMessage> messages) {
		Map<String, String> args = new HashMap<>();
		args.put("report_indicator", indicator);
		args.put("project_name", project);
		args.put("reportsOutFolder", new File(ReportTestEnv.dir, "out").getPath());
		args.put("report_name", "unused");
		return ReportApplication.run(args, new NullProgressMonitor(), messages);
	}

	@Test
	public void unusedProgramsOfTheProjectGoToTheOutputFolder() throws Exception {
		Queue<LogMessage> messages = new LinkedList<>();
		Map<String, Object> output = run("16", ReportTestEnv.PROJECT, messages);
		assertEquals(messages.toString(), GenerationStatus.OK, output.get("output_status"));
		File folder = new File(ReportTestEnv.dir, "out");
		assertEquals(Arrays.asList(new File(folder, "unused.pdf").getPath(), new File(folder, "unused.csv").getPath()),
				output.get("output_files"));
		assertTrue(new File(folder, "unused.pdf").length() > 0);
		List<String> csv = Files.readAllLines(new File(folder, "unused.csv").toPath());
		// Of programs A, B and C only B is called, because A's statement 6 refers to program 2, so
		// the CSV lists A and C and never B.
		assertTrue(csv.toString(), csv.containsAll(Arrays.asList("A", "C")) && !csv.contains("B"));
	}

	@Test
	public void anUnknownIndicatorOrProjectEndsInError() {
		Queue<LogMessage> messages = new LinkedList<>();
		// 99 is not among the indicators ReportTestEnv registers, so the run fails with the logged
		// text about the missing report information.
		assertEquals(GenerationStatus.ERROR, run("99", ReportTestEnv.PROJECT, messages).get("output_status"));
		assertTrue(messages.toString(), messages.toString().contains("\"ri\" is null"));

		messages.clear();
		assertEquals(GenerationStatus.ERROR, run("16", "NOPE", messages).get("output_status"));
		assertTrue(messages.toString(), messages.toString().contains("Project NOPE could not be opened."));
	}
}
