/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): adds edges between two nodes.
 */
package com.tomsawyer.graphicaldrawing.builder;

import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;

public class TSEdgeBuilder {

	/**
	 * The edge goes into the graph of its source node, or the graph on display when the source has
	 * none.
	 */
	public TSEEdge addEdge(TSEGraphManager graphManager, TSENode source, TSENode target) {
		TSEGraph graph = (TSEGraph) source.getOwnerGraph();
		if (graph == null) {
			graph = graphManager.getMainDisplayGraph();
		}
		return graph.addEdge(source, target);
	}
}
