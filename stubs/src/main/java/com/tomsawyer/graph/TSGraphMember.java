/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a node or an edge of a graph.
 */
package com.tomsawyer.graph;

public class TSGraphMember extends TSGraphObject {

	TSGraph owner;

	public TSGraph getOwnerGraph() {
		return owner;
	}
}
