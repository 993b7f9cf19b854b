/*
 * Checks the cross project and cross program collectors against a BridgeServer that answers
 * queries over HTTP. The class setup creates two projects, loads program rows into MF1 only,
 * points the srvcross.queryResultEndpoint system property at the server's queryResult path and
 * registers a projects service listing MF1 and ELSEWHERE, the latter flagged as an Eclipse
 * project. Both tests share this state.
 */
package com.ez.graphs.viewer.srvcross.ui;

import com.ez.internal.utils.TestServices;
import static org.junit.Assert.assertEquals;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.common.ui.listselection.Listable;
import com.ez.ezsource.server.BridgeServer;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.model.ProgramInput;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cross project and cross program collectors against the query-result endpoint of the bridge
 * server stand-in, which answers from its catalogue and the program rows of its projects.
 */
public class CrossCollectorsTest {

	private static BridgeServer server;
	private static HttpServer http;

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("srvcross").toFile();
		server = new BridgeServer(dir, "127.0.0.1", 0, 0);
		server.start();
		server.createProject("MF1", "MVS", 2);
		server.createProject("ELSEWHERE", "MVS", 2);
		File rows = new File(dir, "mf1.sql");
		// Program 12 refers to OccurID 0, which has no Occurrences row, so it has no source path;
		// PRG1 and PRG3 have one.
		Files.writeString(rows.toPath(), "insert into Paths values (1, '/src/PRG1.cbl'), (3, '/src/PRG3.pli');\n"
				+ "insert into Occurrences (OccurID, PathID) values (1, 1), (3, 3);\n"
				+ "insert into Programs (ProgramID, ProgramTypeID, OccurID, Ancestor) values (11, 1, 1, null), (12, 1, 0, null), (13, 2, 3, 'APP');\n"
				+ "insert into ProgramAliases values (11, 'PRG1', 0), (12, 'PRG2', 0), (13, 'PRG3', 0);\n");
		server.load("MF1", rows);
		http = server.serveHttp(0);
		// The URL uses the port the HTTP server actually bound, since serveHttp was given 0.
		System.setProperty("srvcross.queryResultEndpoint", "http://127.0.0.1:" + http.getAddress().getPort() + "/queryResult");
		ProjectInfo mf1 = new ProjectInfo();
		mf1.setName("MF1");
		ProjectInfo java = new ProjectInfo();
		java.setName("ELSEWHERE");
		java.setEclipse(true);
		TestServices.register(IProjectsService.class, () -> Arrays.asList(mf1, java));
	}

	@AfterClass
	public static void stop() {
		// Clears the service and the property so later test classes do not see them, then stops
		// the HTTP server before the bridge server.
		TestServices.clear();
		System.clearProperty("srvcross.queryResultEndpoint");
		http.stop(0);
		server.stop();
	}

	@Test
	public void crossProjectsOfTheUsersMainframeProjects() throws Exception {
		// Expects MF1 alone, with id 1 and a guid equal to the name-based UUID of its UTF-8 bytes;
		// ELSEWHERE, the Eclipse project, is left out.
		List<?> prjs = new CrossPrjsCollector().collect(false, null, null, new NullProgressMonitor());
		assertEquals(1, prjs.size());
		CrossPrjInputGUI prj = (CrossPrjInputGUI) prjs.get(0);
		assertEquals("MF1", prj.getListableName());
		assertEquals("1", prj.getProject().pId);
		assertEquals(UUID.nameUUIDFromBytes("MF1".getBytes(StandardCharsets.UTF_8)).toString(), prj.getProject().guid);

		ProjectInfo selected = new ProjectInfo();
		selected.setName("MF1");
		CrossPrjsCollector withSelection = new CrossPrjsCollector(Arrays.asList(selected));
		// A project passed in as already selected is not offered again: the available list is
		// empty and getSelPrjs holds MF1.
		assertEquals(0, withSelection.collect(false, null, null, new NullProgressMonitor()).size());
		List<String> sel = new ArrayList<>();
		for (Listable l : withSelection.getSelPrjs()) {
			sel.add(l.getListableName());
		}
		assertEquals(Arrays.asList("MF1"), sel);
	}

	@Test
	public void programsOfACrossProjectThatHaveASource() throws Exception {
		CrossProgramsCollector collector = new CrossProgramsCollector();
		collector.setCrossPrjId("1");
		List<String> names = new ArrayList<>();
		for (Object o : collector.collect(false, null, "MF1", new NullProgressMonitor())) {
			ProgramInput prg = (ProgramInput) o;
			names.add(prg.getListableName() + ":" + prg.getTypeCode() + ":" + prg.getResourceID());
		}
		// PRG2, the program without a source occurrence, is absent; each entry is name, type code
		// and program ID, e.g. PRG3:2:13.
		assertEquals(Arrays.asList("PRG1:1:11", "PRG3:2:13"), names);
		assertEquals(2, collector.getAvailableImages().size());
	}
}
