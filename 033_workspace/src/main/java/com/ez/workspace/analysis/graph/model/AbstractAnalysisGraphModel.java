/*
 * Holds what a graph analysis fills in and its job reads: the graph and its manager, the node and
 * edge types for the legend, and node sets keyed by string. GraphAnalysisJob calls the abstract
 * loadGraph after computeResults, and only when getGraph is not null; the other hooks do nothing
 * by default.
 */
package com.ez.workspace.analysis.graph.model;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.tomsawyer.graph.TSNode;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/** Model of a graph analysis: the graph, its manager, and the node and edge types for the legend. */
public abstract class AbstractAnalysisGraphModel {
	public static final String NO_RESULTS_NODE_LABEL = "No results";
	protected TSEGraph graph;
	protected TSEGraphManager graphManager;
	protected int uiStyle = 0;
	protected Set<IGraphNodeLegendInfo> nodeTypesForLegend = new HashSet<IGraphNodeLegendInfo>();
	protected Set edgeTypesForLegend = new HashSet();
	protected Map<String, Set<TSENode>> outForStructView = new HashMap<String, Set<TSENode>>();
	/**
	 * A null graph tells GraphAnalysisJob there is nothing to show: run skips loading and layout,
	 * and getGraphInfo returns null.
	 */
	public TSEGraph getGraph() { return graph; }
	public void setGraph(TSEGraph graph) { this.graph = graph; }
	public TSEGraphManager getGraphManager() { return graphManager; }
	public int getUIStyle() { return uiStyle; }
	public Set<IGraphNodeLegendInfo> getNodeTypesForLegend() { return nodeTypesForLegend; }
	public Set getEdgeTypesForLegend() { return edgeTypesForLegend; }
	public Map<String, Set<TSENode>> getOutForStructView() { return outForStructView; }
	public abstract void loadGraph(IProgressMonitor monitor);
	public void setNodeUI(TSENode node) { }
	public void updateDrawing() { }
	/**
	 * By default no node has an input type.
	 */
	public EZObjectType getApplicableInputType(TSNode node) { return null; }
}
