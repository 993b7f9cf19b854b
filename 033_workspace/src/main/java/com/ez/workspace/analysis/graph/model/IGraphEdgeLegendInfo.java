package com.ez.workspace.analysis.graph.model;

/** OVERLAY (provisional). */
public interface IGraphEdgeLegendInfo {
	String getLegendImagePath();
	String getLegendLabel();
}
