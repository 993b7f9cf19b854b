/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a graph node with its incoming and outgoing edges.
 */
package com.tomsawyer.graph;

import java.util.ArrayList;
import java.util.List;

public class TSNode extends TSGraphMember {

	final List<TSEdge> inEdges = new ArrayList<TSEdge>();
	final List<TSEdge> outEdges = new ArrayList<TSEdge>();

	public List<TSEdge> inEdges() {
		return inEdges;
	}

	public List<TSEdge> outEdges() {
		return outEdges;
	}
}
