package com.ez.workspace.analysis.graph.model;

import com.ez.internal.id.EZSegment;
import com.tomsawyer.graphicaldrawing.TSENode;

/** Id segment of a node of a graph. */
public class GraphNodeIDSegment extends EZSegment {
	public GraphNodeIDSegment(TSENode node) {
	}
}
