package com.ez.workspace.analysis.graph.model;

/** What the legend shows for a node type: its class, label and images. */
public interface IGraphNodeLegendInfo {
	Class getNodeTypeClass();
	String getLegendImagePath();
	String getColorboxImagePath();
	String getLegendLabel();
}
