package com.ez.workspace.analysis.graph.model;

import com.ez.internal.id.EZSegment;
import com.tomsawyer.graphicaldrawing.TSENode;

/** OVERLAY (provisional). */
public class GraphNodeIDSegment extends EZSegment {
	public GraphNodeIDSegment(TSENode node) {
	}
}
