package com.ez.workspace.analysis.graph.model;

import com.tomsawyer.drawing.TSDGraph;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graph.TSNode;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.swing.TSSwingCanvas;
import com.tomsawyer.interactive.swing.overview.TSEOverviewComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The node types a graph can be filtered by, and the nodes of the graph that they filter: each
 * node's type is its attribute "class_name". The nodes of a type switched off are kept in the
 * graph's hideOrHideFromGraph, the edges that they took with them here.
 */
public class GraphFilterInfo {
	public final Set<Class> types = new LinkedHashSet<Class>();
	private TSEGraph graph;
	private final List<TSGraphMember> nodes = new ArrayList<TSGraphMember>();
	private final Set<TSEdge> hiddenEdges = new LinkedHashSet<TSEdge>();

	public void registerFilterType(Class type) {
		types.add(type);
	}

	/**
	 * The graph is finished: its nodes can be filtered from now on. The canvas and the overview are
	 * not kept (the job builds them later, in its tab): the legend redraws the canvas beside it.
	 */
	public void initFilters(TSEGraphManager manager, TSEGraph graph, TSSwingCanvas canvas, TSEOverviewComponent overview,
			Collection<TSGraphMember> nodes) {
		this.graph = graph;
		this.nodes.clear();
		this.nodes.addAll(nodes);
		hiddenEdges.clear();
		if (graph.hideOrHideFromGraph == null) {
			graph.hideOrHideFromGraph = new TSDGraph();
		}
	}

	/**
	 * Takes the nodes of the type and their edges off the graph into its hidden graph, or brings
	 * them back with those of their edges whose other end is shown.
	 */
	public void setShown(Class type, boolean shown) {
		if (graph == null) {
			return;
		}
		TSDGraph hidden = graph.hideOrHideFromGraph;
		for (TSGraphMember member : nodes) {
			TSNode node = (TSNode) member;
			if (node.getAttributeValue("class_name") != type) { //$NON-NLS-1$
				continue;
			}
			if (!shown && node.getOwnerGraph() == graph) {
				hiddenEdges.addAll(node.inEdges());
				hiddenEdges.addAll(node.outEdges());
				graph.remove(node);
				hidden.insert(node);
			} else if (shown && node.getOwnerGraph() == hidden) {
				hidden.remove(node);
				graph.insert(node);
			}
		}
		for (Iterator<TSEdge> it = hiddenEdges.iterator(); shown && it.hasNext();) {
			TSEdge edge = it.next();
			if (edge.getSourceNode().getOwnerGraph() == graph && edge.getTargetNode().getOwnerGraph() == graph) {
				graph.insert(edge);
				it.remove();
			}
		}
	}
}
