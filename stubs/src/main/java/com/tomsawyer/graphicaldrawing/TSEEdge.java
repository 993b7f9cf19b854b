/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a drawn edge, a straight line from its source node to its target node.
 */
package com.tomsawyer.graphicaldrawing;

import com.tomsawyer.graph.TSEdge;

public class TSEEdge extends TSEdge {
}
