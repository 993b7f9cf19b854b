/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a graph that is drawn. Nodes hidden from it are kept in a second graph.
 */
package com.tomsawyer.drawing;

import com.tomsawyer.graph.TSGraph;

public class TSDGraph extends TSGraph {

	/** The graph holding the nodes hidden from this one, or null. */
	public TSDGraph hideOrHideFromGraph;
}
