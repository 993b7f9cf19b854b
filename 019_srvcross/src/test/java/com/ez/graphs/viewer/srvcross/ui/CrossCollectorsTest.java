package com.ez.graphs.viewer.srvcross.ui;

import com.ez.internal.utils.TestServices;
import static org.junit.Assert.assertEquals;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.common.ui.listselection.Listable;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.model.ProgramInput;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cross project and cross program collectors against a query-result endpoint on 127.0.0.1
 * that answers from the cross data of the server.
 */
public class CrossCollectorsTest {

	private static HttpServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/queryResult", exchange -> {
			String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			String body = "[]";
			if (query.contains("spName=spRep_GetCrossProjects")) {
				body = "[{\"ProjectName\":\"MF1\",\"ProjectGUID\":\"g-1\",\"ProjectID\":\"7\"},"
						+ "{\"ProjectName\":\"ELSEWHERE\",\"ProjectGUID\":\"g-2\",\"ProjectID\":\"8\"}]";
			} else if (query.contains("spName=spRep_GetResourceDetails") && query.contains("params=5,0") && query.contains("varParams1=7")) {
				body = "[{\"PathStr\":\"/src/PRG1.cbl\",\"ResourceName\":\"PRG1\",\"ResourceSubTypeID\":\"1\",\"ResourceID\":\"11\",\"ResourceAncestorName\":null},"
						+ "{\"PathStr\":null,\"ResourceName\":\"PRG2\",\"ResourceSubTypeID\":\"1\",\"ResourceID\":\"12\",\"ResourceAncestorName\":null},"
						+ "{\"PathStr\":\"/src/PRG3.pli\",\"ResourceName\":\"PRG3\",\"ResourceSubTypeID\":\"2\",\"ResourceID\":\"13\",\"ResourceAncestorName\":\"APP\"}]";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("srvcross.queryResultEndpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/queryResult");
		ProjectInfo mf1 = new ProjectInfo();
		mf1.setName("MF1");
		ProjectInfo java = new ProjectInfo();
		java.setName("ELSEWHERE");
		java.setEclipse(true);
		TestServices.register(IProjectsService.class, () -> Arrays.asList(mf1, java));
	}

	@AfterClass
	public static void stop() {
		TestServices.clear();
		System.clearProperty("srvcross.queryResultEndpoint");
		server.stop(0);
	}

	@Test
	public void crossProjectsOfTheUsersMainframeProjects() throws Exception {
		List<?> prjs = new CrossPrjsCollector().collect(false, null, null, new NullProgressMonitor());
		assertEquals(1, prjs.size());
		CrossPrjInputGUI prj = (CrossPrjInputGUI) prjs.get(0);
		assertEquals("MF1", prj.getListableName());
		assertEquals("7", prj.getProject().pId);
		assertEquals("g-1", prj.getProject().guid);

		ProjectInfo selected = new ProjectInfo();
		selected.setName("MF1");
		CrossPrjsCollector withSelection = new CrossPrjsCollector(Arrays.asList(selected));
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
		collector.setCrossPrjId("7");
		List<String> names = new ArrayList<>();
		for (Object o : collector.collect(false, null, "MF1", new NullProgressMonitor())) {
			ProgramInput prg = (ProgramInput) o;
			names.add(prg.getListableName() + ":" + prg.getTypeCode() + ":" + prg.getResourceID());
		}
		assertEquals(Arrays.asList("PRG1:1:11", "PRG3:2:13"), names);
		assertEquals(2, collector.getAvailableImages().size());
	}
}
