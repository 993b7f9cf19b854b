package com.ez.workspace.analysis.graph.model;

import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.swing.TSSwingCanvas;
import com.tomsawyer.interactive.swing.overview.TSEOverviewComponent;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** The node types a graph can be filtered by. */
public class GraphFilterInfo {
	public final Set<Class> types = new LinkedHashSet<Class>();
	public void registerFilterType(Class type) {
		types.add(type);
	}
	public void initFilters(TSEGraphManager manager, TSEGraph graph, TSSwingCanvas canvas, TSEOverviewComponent overview,
			Collection<TSGraphMember> nodes) {
	}
}
