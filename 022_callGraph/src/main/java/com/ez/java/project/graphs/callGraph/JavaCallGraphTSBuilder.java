package com.ez.java.project.graphs.callGraph;

import com.ez.java.project.graphs.callGraph.java.CallGraph;
import com.ez.java.project.graphs.callGraph.java.JavaCallGraphModel;
import com.ez.java.project.graphs.callGraph.java.nodes.CallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.ClassNode;
import com.ez.java.project.graphs.callGraph.java.nodes.MethodCallNode;
import com.ez.java.project.internal.Messages;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Draws a Java call graph into a graph: a node per class, method and call, an edge per link.
 */
public class JavaCallGraphTSBuilder {

	/** Type of the drawn method nodes, for the filters and the legend. */
	static class JavaMethodNode {
	}

	/** Type of the drawn call nodes, for the filters and the legend. */
	static class JavaCallNode {
	}

	/** Drawn node of each call graph node. */
	public final Map<CallNode, TSENode> callToTS = new HashMap<CallNode, TSENode>();
	/** Call graph node of each drawn node. */
	public final Map<TSENode, CallNode> tsToCall = new HashMap<TSENode, CallNode>();
	/** Drawn node of each class, by its full name. */
	public final Map<String, TSENode> classNodes = new HashMap<String, TSENode>();

	private CallGraph cg;
	private TSEGraph graph;
	private TSEGraphManager graphManager;
	private Map<String, Set<TSENode>> outForGISV;
	private int uiStyle;

	public JavaCallGraphTSBuilder(CallGraph cg) {
		this.cg = cg;
	}

	public void setGraph(TSEGraph graph) {
		this.graph = graph;
	}

	public void setGraphManager(TSEGraphManager graphManager) {
		this.graphManager = graphManager;
	}

	public void setCg(CallGraph cg) {
		this.cg = cg;
	}

	public void setOutForGISV(Map<String, Set<TSENode>> outForGISV) {
		this.outForGISV = outForGISV;
	}

	public void setUiStyle(int uiStyle) {
		this.uiStyle = uiStyle;
	}

	/**
	 * Draws every node and link of the call graph; to be done once.
	 */
	public void addCG(IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, cg.getNodes().size() * 2 + 1);
		for (CallNode node : cg.getNodes()) {
			TSENode tsNode = graphManager.getNodeBuilder().addNode(graph);
			tsNode.setName(node.getLabel());
			tsNode.setAttribute("is_java_node", true); //$NON-NLS-1$
			tsNode.setAttribute("drawing", "roundtext"); //$NON-NLS-1$ //$NON-NLS-2$
			tsNode.setAttribute("uiStyle", uiStyle == 2 ? "svg" : "!svg"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			tsNode.setAttribute("Text_Color", TSEColor.black); //$NON-NLS-1$
			String category;
			if (node instanceof ClassNode) {
				tsNode.setAttribute("class_name", CrossAppsCallGraphAnalysisJob.JavaClassNode.class); //$NON-NLS-1$
				tsNode.setAttribute("GOTOSOURCE", true); //$NON-NLS-1$
				tsNode.setTooltipText(((ClassNode) node).getFullName());
				classNodes.put(((ClassNode) node).getFullName(), tsNode);
				category = Messages.getString(CrossAppsCallGraphAnalysisJob.class, "java_class_legend.label"); //$NON-NLS-1$
			} else if (node instanceof MethodCallNode) {
				tsNode.setAttribute("class_name", JavaCallNode.class); //$NON-NLS-1$
				category = Messages.getString(JavaCallGraphTSBuilder.class, "call_legend.label"); //$NON-NLS-1$
			} else {
				tsNode.setAttribute("class_name", JavaMethodNode.class); //$NON-NLS-1$
				category = Messages.getString(JavaCallGraphTSBuilder.class, "method_legend.label"); //$NON-NLS-1$
			}
			if (outForGISV != null) {
				Set<TSENode> nodes = outForGISV.get(category);
				if (nodes == null) {
					nodes = new HashSet<TSENode>();
					outForGISV.put(category, nodes);
				}
				nodes.add(tsNode);
			}
			callToTS.put(node, tsNode);
			tsToCall.put(tsNode, node);
			monitor.worked(1);
		}
		for (CallNode node : cg.getNodes()) {
			for (CallNode target : node.getOutgoing()) {
				TSENode to = callToTS.get(target);
				if (to != null) {
					graphManager.getEdgeBuilder().addEdge(graphManager, callToTS.get(node), to);
				}
			}
			monitor.worked(1);
		}
		monitor.setWorkRemaining(0);
	}

	public JavaCallGraphModel getCGModel() {
		return new JavaCallGraphModel(tsToCall);
	}

	public static void addFilters(GraphFilterInfo gfi) {
		gfi.registerFilterType(CrossAppsCallGraphAnalysisJob.JavaClassNode.class);
		gfi.registerFilterType(JavaMethodNode.class);
		gfi.registerFilterType(JavaCallNode.class);
	}

	/**
	 * Places the entries of the Java nodes: their images with the button style (uiStyle 2), else
	 * their colour boxes.
	 */
	public static void addEntriesToLegend(LegendPanel legend, int uiStyle, GraphFilterInfo gfi) {
		boolean images = uiStyle == 2;
		legend.placeLegendEntry(CrossAppsCallGraphAnalysisJob.JavaClassNode.class, images ? "/icons/legend/javaClass.png" : "/icons/legend/lightBlue.gif", //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString(CrossAppsCallGraphAnalysisJob.class, "java_class_legend.label")); //$NON-NLS-1$
		legend.placeLegendEntry(JavaMethodNode.class, images ? "/icons/legend/javaMethod.png" : "/icons/legend/lightBlue.gif", //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString(JavaCallGraphTSBuilder.class, "method_legend.label")); //$NON-NLS-1$
		legend.placeLegendEntry(JavaCallNode.class, images ? "/icons/legend/javaCall.png" : "/icons/legend/lightBlue.gif", //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString(JavaCallGraphTSBuilder.class, "call_legend.label")); //$NON-NLS-1$
	}
}
