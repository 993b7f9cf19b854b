/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a directed edge between two nodes.
 */
package com.tomsawyer.graph;

public class TSEdge extends TSGraphMember {

	TSNode source;
	TSNode target;

	public TSNode getSourceNode() {
		return source;
	}

	public TSNode getTargetNode() {
		return target;
	}
}
