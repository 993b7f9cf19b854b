package com.ez.java.project.graphs.imports;

import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;

/**
 * What a Java graph view shows besides the graph: the mouse hook of its nodes and edges, and
 * whether the graph may be exported.
 */
public class ImportsContentProvider {

	private final GraphMouseActionsHookAdapter hook;
	private boolean hasExport;

	public ImportsContentProvider(GraphMouseActionsHookAdapter hook) {
		this.hook = hook;
	}

	public void setHasExport(boolean hasExport) {
		this.hasExport = hasExport;
	}
}
