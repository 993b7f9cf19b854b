/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a drawn graph of TSENode and TSEEdge.
 */
package com.tomsawyer.graphicaldrawing;

import com.tomsawyer.drawing.TSDGraph;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graph.TSNode;

public class TSEGraph extends TSDGraph {

	@Override
	protected TSNode newNode() {
		return new TSENode();
	}

	@Override
	protected TSEdge newEdge() {
		return new TSEEdge();
	}

	@Override
	public TSENode addNode() {
		return (TSENode) super.addNode();
	}

	@Override
	public TSEEdge addEdge(TSNode source, TSNode target) {
		return (TSEEdge) super.addEdge(source, target);
	}
}
