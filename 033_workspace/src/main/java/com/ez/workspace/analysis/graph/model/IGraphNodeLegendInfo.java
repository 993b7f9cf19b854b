package com.ez.workspace.analysis.graph.model;

/** OVERLAY (provisional). */
public interface IGraphNodeLegendInfo {
	Class getNodeTypeClass();
	String getLegendImagePath();
	String getColorboxImagePath();
	String getLegendLabel();
}
