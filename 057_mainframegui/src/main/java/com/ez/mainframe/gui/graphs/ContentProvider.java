package com.ez.mainframe.gui.graphs;

import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;

/**
 * What a mainframe graph view shows besides the graph: the mouse hook of its nodes and edges, and
 * whether the graph may be exported.
 */
public class ContentProvider {

	private final GraphMouseActionsHookAdapter hook;
	private boolean hasExport;

	public ContentProvider(GraphMouseActionsHookAdapter hook) {
		this.hook = hook;
	}

	public void setHasExport(boolean hasExport) {
		this.hasExport = hasExport;
	}
}
