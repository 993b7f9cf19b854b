/*
 * Builds the mainframe part of a cross graph against a project server filled by SQL and checks the
 * edges, node levels, mouse hooks, legend entries and clean-up that CicsCallGraphBuilder produces.
 * The server starts once for the class, with a projects-service proxy reporting an MVS
 * environment, and is stopped after all tests. The first test lays out a small graph of a class, a
 * CICS transaction and an MQ queue on known levels and lets the builder add the programs reached
 * from them. The second runs MainframeGraphBuilder directly with a monitor that cancels, then
 * reads back what it stored in the analysis context.
 */
package com.ez.cobol.callgraph.analysis;

import com.ez.internal.utils.TestServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.graphs.callgraph.am.ApplicationMasterGraphAnalysis;
import com.ez.graphs.viewer.callgraph.programcallgraph.CgBuilder;
import com.ez.graphs.viewer.callgraph.programcallgraph.MainframeGraphBuilder;
import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;
import com.ez.workspace.utils.LevelObject;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mainframe part of a cross graph, built on a project of the stand-in bridge server (HSQLDB
 * and ZooKeeper on 127.0.0.1) through the project services as the program reaches them.
 */
public class CicsCallGraphBuilderTest {

	private static TestProjectServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new TestProjectServer("MF1", "insert into Programs (ProgramID, ProgramTypeID) values (1, 1), (2, 1), (3, 2), (4, 1)",
				"insert into ProgramAliases values (1, 'PRGA', 0), (2, 'PRGB', 0), (3, 'PRGC', 0), (4, 'PRGD', 0)",
				"insert into Transactions (TransactionID, TransactionName, ProgramID) values (10, 'TRN1', 1)",
				"insert into MQQueues values (20, 'QUE1')",
				// PRGA calls PRGB; PRGC reads QUE1; PRGD is reached by nothing
				"insert into OccurrencesStmt (OccurID, ProgID) values (100, 1), (101, 3)",
				"insert into StatementReference (OccurID, ResourceID, ResourceType) values (100, 2, 5), (101, 20, 81)");
		Map<String, Object> info = new HashMap<>();
		info.put("environment", "MVS");
		// The proxy answers every method of the facade with the same map, whatever the arguments.
		TestServices.register(IMFProjectsServiceFacade.class, TestServices.proxy(IMFProjectsServiceFacade.class, (p, m, a) -> info));
	}

	@AfterClass
	public static void stop() {
		// Stops the server and clears the services it registered, once every test has run.
		server.stop();
	}

	@Test
	public void transactionsQueuesAndProgramsReachTheMainframeGraph() {
		AnalysisGraphManager manager = new AnalysisGraphManager();
		TSEGraph graph = manager.addGraph();
		TSENode cls = manager.getNodeBuilder().addNode(graph);
		cls.setName("OrderService");
		TSENode trn = manager.getNodeBuilder().addNode(graph);
		trn.setName("TRN1");
		TSENode queue = manager.getNodeBuilder().addNode(graph);
		queue.setName("QUE1");
		manager.getEdgeBuilder().addEdge(manager, cls, trn);
		// Levels 0 to 2 are filled here, with level 1 left empty, so the builder's new nodes must
		// land on levels 3 and 4.
		Map<LevelObject, List<TSENode>> levels = new HashMap<>();
		levels.put(new LevelObject(0), new ArrayList<>(Arrays.asList(cls)));
		levels.put(new LevelObject(1), new ArrayList<>());
		levels.put(new LevelObject(2), new ArrayList<>(Arrays.asList(trn, queue)));
		// Each program name maps to nodes that get an edge to it; PRGX is not in the project and
		// still gets its edge from OrderService.
		Map<String, List<TSENode>> programs = new HashMap<>();
		programs.put("PRGB", new ArrayList<>(Arrays.asList(cls)));
		programs.put("PRGX", new ArrayList<>(Arrays.asList(cls)));

		CicsCallGraphBuilder builder = new CicsCallGraphBuilder();
		builder.setEzSourceProjectName("MF1");
		builder.setCicsTransactions(new HashMap<>(Collections.singletonMap("TRN1", trn)));
		builder.setImsTransactions(new HashMap<>());
		builder.setMQQueues(new HashMap<>(Collections.singletonMap("QUE1", queue)));
		builder.setCobolPrograms(programs);
		builder.setGraphManager(manager);
		builder.setGraph(graph);
		builder.setAnalysis(new ApplicationMasterGraphAnalysis());
		builder.setNodeLevels(levels);
		builder.setInventoryMap(new HashMap<>());
		builder.setGraphFilterInfo(new GraphFilterInfo());
		// execute returns with the graph complete, so the edges can be read right away.
		builder.execute(new NullProgressMonitor());

		// Edges are compared as source>target names in a sorted set, so their order in the graph
		// does not matter.
		Set<String> edges = new TreeSet<>();
		for (Object o : graph.edges()) {
			TSEdge e = (TSEdge) o;
			edges.add(((TSENode) e.getSourceNode()).getName() + ">" + ((TSENode) e.getTargetNode()).getName());
		}
		assertEquals(new TreeSet<>(Arrays.asList("OrderService>TRN1", "TRN1>PRGA", "PRGA>PRGB", "OrderService>PRGB",
				"QUE1>PRGC", "OrderService>PRGX")), edges);
		// TRN1 gets the same vertex id that the cancelled walk below records.
		assertEquals("#14:10", trn.getAttributeValue("VERTEX_ID"));
		// the programs of the project, by id, for the SAP codes
		assertEquals(new TreeSet<>(Arrays.asList("1", "2", "3")), new TreeSet<>(builder.programNodes.keySet()));
		// new nodes go below the graph's levels, one level per call step
		assertEquals(Arrays.asList("PRGB"), names(levels.get(new LevelObject(3))));
		// PRGA and PRGC sit one step further down than PRGB; PRGD, reached by nothing, gets no
		// program node and no level.
		assertEquals(new TreeSet<>(Arrays.asList("PRGA", "PRGC")), new TreeSet<>(names(levels.get(new LevelObject(4)))));

		Set<GraphMouseActionsHookAdapter> hooks = builder.getMouseHooks();
		assertEquals(1, hooks.size());
		// The single hook also contributes for TRN1, a node the test created rather than the
		// builder.
		assertTrue(hooks.iterator().next().contribute(trn));
		// the legend (needs a display, e.g. under Xvfb): the mainframe node types drawn, then the edges
		Shell shell = new Shell(Display.getDefault());
		try {
			LegendPanel legend = new LegendPanel(shell, SWT.NONE);
			builder.addEntriesToLegend(legend, 2);
			List<String> labels = new ArrayList<>();
			for (Control c : legend.getChildren()) {
				// Each child is taken to be a label, and those with empty text are skipped,
				// leaving the node types in label order and the edge entry last.
				if (!((Label) c).getText().isEmpty()) {
					labels.add(((Label) c).getText());
				}
			}
			assertEquals(Arrays.asList("CICS transaction", "COBOL program", "MQ queue", "PL/I program", "Calls"), labels);
		} finally {
			shell.dispose();
		}
		// dispose removes every node, including the three the test added itself.
		builder.dispose();
		assertEquals(0, graph.numberOfNodes());
	}

	/** Cancelled after its first step from TRN1, the walk keeps no edge to PRGA, which it did not reach. */
	@Test
	@SuppressWarnings("unchecked")
	public void cancelledWalkKeepsNoEdgeToAVertexItDidNotReach() {
		ApplicationMasterGraphAnalysis analysis = new ApplicationMasterGraphAnalysis();
		MainframeGraphBuilder mgb = new MainframeGraphBuilder(analysis);
		mgb.getData("MF1", new HashMap<>(), new HashMap<>(Collections.singletonMap(14, Collections.singleton("TRN1"))));
		// The monitor answers false on its first check and true from then on: asked becomes 1, not
		// above 1, then 2, which is above 1.
		int[] asked = { 0 };
		mgb.buildGraph(new NullProgressMonitor() {
			@Override
			public boolean isCanceled() {
				return ++asked[0] > 1;
			}
		});
		// The walk leaves its vertices and edges in the analysis context, under keys built from
		// the project name.
		Map<String, Object[]> vertices = (Map<String, Object[]>) analysis.getContextValue(CgBuilder.getKey("MF1", "vertices"));
		assertEquals(Collections.singleton("#14:10"), vertices.keySet());
		assertEquals(0, ((List<String[]>) analysis.getContextValue(CgBuilder.getKey("MF1", "edges"))).size());
	}

	/**
	 * Names of the nodes, in list order.
	 */
	private static List<String> names(List<TSENode> nodes) {
		List<String> names = new ArrayList<>();
		for (TSENode n : nodes) {
			names.add(n.getName());
		}
		return names;
	}
}
