/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): owns the graphs of one view, the node and edge builders used to add to them, and the graph
 * on display.
 */
package com.tomsawyer.graphicaldrawing;

import com.tomsawyer.graph.TSGraphObject;
import com.tomsawyer.graphicaldrawing.builder.TSEdgeBuilder;
import com.tomsawyer.graphicaldrawing.builder.TSNodeBuilder;

import java.util.ArrayList;
import java.util.List;

public class TSEGraphManager extends TSGraphObject {

	private final List<TSEGraph> graphs = new ArrayList<TSEGraph>();
	private TSEGraph mainDisplayGraph;
	private TSNodeBuilder nodeBuilder = new TSNodeBuilder();
	private TSEdgeBuilder edgeBuilder = new TSEdgeBuilder();

	/**
	 * Adds an empty graph; the first one added is the one on display.
	 */
	public TSEGraph addGraph() {
		TSEGraph graph = new TSEGraph();
		graphs.add(graph);
		if (mainDisplayGraph == null) {
			mainDisplayGraph = graph;
		}
		return graph;
	}

	public TSEGraph getMainDisplayGraph() {
		return mainDisplayGraph;
	}

	public void setMainDisplayGraph(TSEGraph graph) {
		mainDisplayGraph = graph;
	}

	public TSNodeBuilder getNodeBuilder() {
		return nodeBuilder;
	}

	public void setNodeBuilder(TSNodeBuilder nodeBuilder) {
		this.nodeBuilder = nodeBuilder;
	}

	public TSEdgeBuilder getEdgeBuilder() {
		return edgeBuilder;
	}

	public void setEdgeBuilder(TSEdgeBuilder edgeBuilder) {
		this.edgeBuilder = edgeBuilder;
	}

	public void dispose() {
		for (TSEGraph graph : graphs) {
			graph.dispose();
		}
		graphs.clear();
		mainDisplayGraph = null;
	}
}
