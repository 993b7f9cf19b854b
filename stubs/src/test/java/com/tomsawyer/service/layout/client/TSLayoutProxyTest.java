/*
 * Lays out edges a→b, b→c, c→b and a separation constraint from d to a, then checks Y rises d, a,
 * b and that b and c share Y but differ in X.
 */
package com.tomsawyer.service.layout.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.interactive.service.layout.client.TSEApplyLayoutResults;
import com.tomsawyer.service.TSServiceOutputData;
import com.tomsawyer.service.layout.TSLayoutInputTailor;

import java.util.Arrays;

import org.junit.Test;

/**
 * The plain layered layout of the graph library stand-in.
 */
public class TSLayoutProxyTest {

	private static TSENode node(TSEGraph graph, String name) {
		TSENode node = graph.addNode();
		node.setName(name);
		return node;
	}

	@Test
	public void edgesAndSeparationsPutNodesOnLowerLevelsAndCyclesEnd() {
		TSEGraphManager manager = new TSEGraphManager();
		TSEGraph graph = manager.addGraph();
		TSENode a = node(graph, "a"), b = node(graph, "b"), c = node(graph, "c"), d = node(graph, "d");
		graph.addEdge(a, b);
		graph.addEdge(b, c);
		graph.addEdge(c, b);
		TSEAllOptionsServiceInputData input = new TSEAllOptionsServiceInputData(manager);
		new TSLayoutInputTailor(input).addSeparationConstraint(Arrays.asList(d), Arrays.asList(a), 3, 0, 1);
		TSServiceOutputData output = new TSServiceOutputData();
		new TSLayoutProxy().run(input, output);
		new TSEApplyLayoutResults().apply(input, output);

		assertTrue(d.getCenterY() < a.getCenterY());
		assertTrue(a.getCenterY() < b.getCenterY());
		// the cycle b, c stops at the last level the node count allows
		assertEquals(c.getCenterY(), b.getCenterY(), 0.001);
		assertTrue(c.getCenterX() != b.getCenterX());
	}
}
