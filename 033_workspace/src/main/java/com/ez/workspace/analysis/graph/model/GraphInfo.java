package com.ez.workspace.analysis.graph.model;

/**
 * What an analysis job shows in the graph and report views.
 */
public interface GraphInfo {
}
