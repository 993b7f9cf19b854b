package com.ez.workspace.analysis.graph.model;

/** What the legend shows for an edge type: its label and image. */
public interface IGraphEdgeLegendInfo {
	String getLegendImagePath();
	String getLegendLabel();
}
