/*
 * Runs each explorer handler's counter and pager against a project repository filled once in
 * start. Every test uses one shared connection and checks plain counts, filtered counts, row cells
 * by array index, and the context that a selected row reports. The count and page helpers call run
 * directly with a null monitor and read the result once run returns. The last test instead starts
 * handlers asynchronously and waits on a semaphore for each refresh, with the connection and
 * project services registered in TestServices.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.impl.SQLFilter;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.server.BridgeServer;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The explorer tables, counted and paged on a project repository of the stand-in bridge server.
 */
public class ExplorerHandlersTest {

	/**
	 * Shared by all tests; created in start and released in stop.
	 */
	private static BridgeServer server;
	private static EZSourceConnection conn;
	private static ProjectInfo pi;

	@BeforeClass
	public static void start() throws Exception {
		server = new BridgeServer(Files.createTempDirectory("explore").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject("EXP", "MVS", 2);
		// Initialized from this server's properties, so the factory's connections reach it.
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		conn = EZSourceConnectionManager.getFactory().createConnection();
		conn.openProject("EXP");
		// The rows are shaped for the handlers' joins: type-1 program ACC01 uses occurrence 0,
		// which has no row, and type-67 resource 20 is referenced twice.
		for (String sql : new String[] {
				// the version control data of the repository, read by the project handlers
				"insert into VC_Version values ('3', 'uid-1')",
				"insert into Paths values (1, 'C:\\src\\PAY01.cbl'), (2, 'C:\\src\\PAY_X.cbl'), (3, 'C:\\jcl\\J1.jcl'), (4, 'C:\\inc\\INC1.pli')",
				"insert into Occurrences (OccurID, PathID) values (1, 1), (2, 2), (4, 4), (5, 5)",
				"insert into Programs (ProgramID, ProgramTypeID, OccurID, Ancestor) values (10, 1, 1, null), (11, 1, 2, null), (12, 1, 0, null), (13, 2, 0, null)",
				"insert into ProgramAliases values (10, 'PAY01', 0), (11, 'PAY_X', 0), (12, 'ACC01', 0), (13, 'PLI01', 0), (10, 'ALIAS', 1)",
				"insert into JCLPosition values (1, 'C:\\jcl\\J1.jcl')",
				"insert into JCLJob values (5, 'J1', 1, 'J1MEM', 1), (6, 'J2', 1, null, 0)",
				// INC3's occurrence has no path row, so no page lists it
				"insert into Resources (ResourceID, Name, OccurID) values (20, 'INC1', 4), (21, 'INC2', 4), (22, 'INC3', 5)",
				"insert into StatementReference (ResourceID, ResourceType) values (20, 67), (20, 67), (21, 60), (22, 60)",
				"insert into MQQueues values (1, 'Q.IN'), (2, 'Q.OUT'), (3, 'DLQ')",
				"insert into NaturalMaps values (1, 'ROOT', 0, 0), (2, 'MAP1', 4, 1)" }) {
			conn.executeInsert(sql);
		}
		pi = new ProjectInfo();
		pi.setName("EXP");
		Map<String, Object> info = new HashMap<>();
		info.put("dbEngine", 2);
		pi.setInfo(info);
	}

	@AfterClass
	public static void stop() {
		// Teardown runs in the reverse order of setup.
		TestServices.clear();
		conn.closeProject();
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}

	/**
	 * Runs on the calling thread, so the count is ready when run returns.
	 */
	private static int count(ICounterRunnable counter) {
		counter.run(conn, new NullProgressMonitor());
		return counter.getCount();
	}

	/**
	 * Results are keyed by absolute row number: paging rows 2 to 3 yields keys 2 and 3.
	 */
	private static Map<Integer, String[]> page(IPagedRunnable pager) {
		pager.run(conn, new NullProgressMonitor());
		return pager.getResults();
	}

	private static SQLFilter filter(String text, boolean ascending) {
		SQLFilter f = new SQLFilter(ascending);
		f.setUIText(text);
		return f;
	}

	@Test
	public void programsAreCountedPagedFilteredAndGiveTheirContext() {
		ProgramPaginatedHandler h = new ProgramPaginatedHandler(pi, "COBOL programs", 1);
		// The unfiltered count is all three type-1 programs, including ACC01, whose occurrence has
		// no row; pay* matches PAY01 and PAY_X regardless of case.
		assertEquals(3, count(h.newCounterRunnable(null)));
		assertEquals(2, count(h.newCounterRunnable(filter("pay*", true))));
		// "_" is no wildcard in the filter text
		assertEquals(1, count(h.newCounterRunnable(filter("PAY_*", true))));
		// In ascending name order the rows are ACC01, PAY01 and PAY_X, so row 2 is PAY01; index 1
		// holds the name and index 4 the path.
		Map<Integer, String[]> rows = page(h.newPagedRunnable(null, 2, 3));
		assertEquals(2, rows.size());
		assertEquals("PAY01", rows.get(2)[1]);
		assertEquals("C:\\src\\PAY01.cbl", rows.get(2)[4]);
		// Sorted descending, PAY_X comes before PAY01 because '_' sorts after digits.
		assertEquals("PAY_X", page(h.newPagedRunnable(filter("P*", false), 1, 1)).get(1)[1]);

		Map<String, Object>[] reported = new Map[1];
		// The lambda stores the reported map in a one-element array so the test can read it after
		// handleSelection.
		h.setContextReporter(data -> reported[0] = data);
		h.handleSelection(new StructuredSelection(new Object[] { rows.get(2) }));
		// The first analysis input names the program, and its program segment carries type id 1.
		EZObjectType input = ((List<EZObjectType>) reported[0].get("ANALYSIS_TYPE_INPUTS")).get(0);
		assertEquals("PAY01", input.getName());
		assertEquals(Integer.valueOf(1), input.getEntID().getSegment(EZSourceProgramIDSg.class).getTypeId());
		// The selection entity's mainframe node segment carries the properties node; its third row
		// gives the type.
		EZEntityID node = (EZEntityID) ((StructuredSelection) reported[0].get("selection")).getFirstElement();
		MainframeGenericNode props = (MainframeGenericNode) node.getSegment(EZSourceMainframeNodeIdSg.class).getResNode();
		assertArrayEquals(new String[] { "Type", "COBOL" }, props.getRows().get(2));
	}

	@Test
	public void jobsIncludesQueuesAndMapsAreListed() {
		JCLPaginatedHandler jobs = new JCLPaginatedHandler(pi);
		assertEquals(2, count(jobs.newCounterRunnable(null)));
		// j2 matches J2 regardless of case; index 3 holds the job name.
		Map<Integer, String[]> j = page(jobs.newPagedRunnable(filter("j2", true), 1, 10));
		assertEquals("J2", j.get(1)[3]);
		assertEquals("0", j.get(1)[j.get(1).length - 1]);
		// a job clicked is named (in the status line)
		Map<String, Object>[] reported = new Map[1];
		jobs.setContextReporter(data -> reported[0] = data);
		jobs.handleSelection(new StructuredSelection(new Object[] { j.get(1) }));
		assertEquals("J2", ((List<EZObjectType>) reported[0].get("ANALYSIS_TYPE_INPUTS")).get(0).getName());

		Pl1IncludePaginatedHandler pli = new Pl1IncludePaginatedHandler(pi);
		// Resource 20 has two type-67 references but counts once.
		assertEquals(1, count(pli.newCounterRunnable(null)));
		assertEquals("C:\\inc\\INC1.pli", page(pli.newPagedRunnable(null, 1, 5)).get(1)[4]);
		// Resources 21 and 22 are type 60, but only INC2's occurrence has a path, so the count is
		// 1.
		assertEquals(1, count(new NaturalIncludePaginatedHandler(pi).newCounterRunnable(null)));
		assertEquals(0, count(new NaturalDAPaginatedHandler(pi).newCounterRunnable(null)));

		MQPaginatedHandler mq = new MQPaginatedHandler(pi);
		// Q.* matches Q.IN and Q.OUT but not DLQ.
		assertEquals(2, count(mq.newCounterRunnable(filter("Q.*", true))));
		// Unfiltered and ascending, DLQ is row 1.
		assertEquals("DLQ", page(mq.newPagedRunnable(null, 1, 1)).get(1)[2]);
		// A filter that matches nothing gives an empty map.
		assertTrue(page(mq.newPagedRunnable(filter("NONE*", true), 1, 5)).isEmpty());

		NaturalMapPaginatedHandler maps = new NaturalMapPaginatedHandler(pi);
		// Only MAP1 is listed; ROOT appears only as the value at index 4 of MAP1's row.
		assertEquals(1, count(maps.newCounterRunnable(null)));
		Map<Integer, String[]> m = page(maps.newPagedRunnable(null, 1, 5));
		assertEquals("MAP1", m.get(1)[2]);
		assertEquals("ROOT", m.get(1)[4]);
	}

	@Test
	public void annotatedProgramsComeFromTheAnnotationsRepository() throws Exception {
		// A second project holds annotations, and the system property points the handler at it.
		server.createProject("ANN", "MVS", 2);
		EZSourceConnection ann = EZSourceConnectionManager.getFactory().createConnection();
		ann.openProject("ANN");
		// Only the entry for project EXP counts, which is program 11, PAY_X; PAY01's entry belongs
		// to OTHER.
		ann.executeInsert("insert into AnnotatedResources values ('EXP', 1, 11), ('OTHER', 2, 10)");
		ann.executeInsert("insert into ResourceDetails values (1, 5, 'PAY_X', 1), (2, 5, 'PAY01', 1)");
		ann.closeProject();
		// Set before the handler is built and cleared in finally so other tests see no annotations
		// project.
		System.setProperty("annotations.project", "ANN");
		try {
			ProgramPaginatedHandler h = new ProgramPaginatedHandler(pi, "COBOL programs", 1);
			// The second flag limits rows to annotated programs, so PAY* matches only PAY_X, which
			// has "1" at index 7.
			SQLFilter onlyAnnotated = new SQLFilter(true, true);
			onlyAnnotated.setUIText("PAY*");
			assertEquals(1, count(h.newCounterRunnable(onlyAnnotated)));
			Map<Integer, String[]> rows = page(h.newPagedRunnable(onlyAnnotated, 1, 10));
			assertEquals(1, rows.size());
			assertEquals("PAY_X", rows.get(1)[1]);
			assertEquals("1", rows.get(1)[7]);
			rows = page(h.newPagedRunnable(null, 1, 10));
			assertEquals(3, rows.size());
			// Unfiltered, PAY01 at row 2 has an empty mark and PAY_X at row 3 has "1".
			assertEquals("", rows.get(2)[7]);
			assertEquals("1", rows.get(3)[7]);
		} finally {
			System.clearProperty("annotations.project");
		}
	}

	@Test
	public void startedTableIsCountedThenPagedInJobs() throws Exception {
		MFConnectionServiceImpl service = new MFConnectionServiceImpl();
		TestServices.register(IMFConnectionService.class, service);
		// The proxy returns ProjectState.OK for every method called on it.
		TestServices.register(IMFProjectsService.class, (IMFProjectsService) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IMFProjectsService.class }, (p, m, a) -> ProjectState.OK));
		try {
			Semaphore refreshed = new Semaphore(0);
			MQPaginatedHandler mq = new MQPaginatedHandler(pi);
			// The callback fires once after the count and again after the page arrives; until
			// then, row index 2 shows a loading placeholder.
			mq.start(refreshed::release);
			assertTrue(refreshed.tryAcquire(20, TimeUnit.SECONDS));
			assertEquals(3, mq.getRowCount());
			assertEquals("Loading row 3...", mq.getDataValue(0, 2));
			assertTrue(refreshed.tryAcquire(20, TimeUnit.SECONDS));
			// Displayed column 0 maps to index 2 of the row array; ascending order DLQ, Q.IN,
			// Q.OUT puts Q.OUT at row 2.
			assertEquals("Q.OUT", mq.getDataValue(0, 2));
			assertEquals("DLQ", mq.getRowObject(0)[2]);

			NaturalDAPaginatedHandler empty = new NaturalDAPaginatedHandler(pi);
			empty.start(refreshed::release);
			assertTrue(refreshed.tryAcquire(20, TimeUnit.SECONDS));
			// A table with no rows shows one placeholder row with its own text.
			assertEquals(1, empty.getRowCount());
			assertEquals("No data areas", empty.getDataValue(0, 0));
			// close empties the table.
			mq.close();
			assertEquals(0, mq.getRowCount());
		} finally {
			// Services are cleared before the connection service shuts down.
			TestServices.clear();
			service.shutdown();
		}
	}
}
