/*
 * Builds call-graph nodes straight from repository-style values and checks what they expose:
 * tables grouped by database, paragraph flags and labels. It also checks that the log calls return
 * normally and that RoutingProvider hands back the internal routing implementation. No repository
 * or server is used; every value is built in the test.
 */
package com.ez.cobol.callgraph.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ez.cobol.callgraph.log.GuiErrorLog;
import com.ez.internal.utils.Pair;
import com.ez.mainframe.r2ds.routing.IRoutingService;
import com.ez.mainframe.r2ds.routing.RoutingProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The nodes of the call graph and of the source viewer, their labels, the log and the routing
 * service.
 */
public class NodesTest {

	@Test
	public void db2NodeGroupsTablesByDatabase() {
		// Keys pair a database id with its name; lookups go by name alone.
		Map<Pair<Integer, String>, List<String>> tables = new HashMap<>();
		tables.put(new Pair<>(1, "DB1"), Arrays.asList("T1", "T2"));
		tables.put(new Pair<>(2, "DB2"), Collections.singletonList("T3"));
		DB2Node node = new DB2Node(tables);
		assertEquals(2, node.getDatabases().size());
		assertEquals(Arrays.asList("T1", "T2"), node.getDbTablesForDb("DB1"));
	}

	@Test
	public void paragraphFlagsAndLabelsComeFromTheRepositoryValues() {
		// Eight repository strings; with these values the paragraph counts as an exit paragraph.
		ParagraphNode exit = new ParagraphNode("P-EXIT", "2", "-1", "0", "0", "5", "1", "1");
		assertEquals(Boolean.TRUE, exit.getIsExitParagraph());
		assertEquals("Paragraph name", exit.getParagraphLbl());
		assertEquals("DD name", new DDNameNode("DD1").getDDSrcLbl());
	}

	@Test
	public void logAndRoutingServiceAreMade() {
		// Both calls are only required to return without throwing.
		GuiErrorLog.err("a failure", new IllegalStateException("x"));
		GuiErrorLog.debug("a debug line");
		// Any environment map yields a service; here it must be RoutingServiceImpl.
		IRoutingService service = RoutingProvider.createRoutingService(Collections.singletonMap("routing", "none"));
		assertNotNull(service);
		assertTrue(service instanceof com.ez.mainframe.r2ds.internal.RoutingServiceImpl);
	}
}
