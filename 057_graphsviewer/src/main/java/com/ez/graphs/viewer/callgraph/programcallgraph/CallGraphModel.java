package com.ez.graphs.viewer.callgraph.programcallgraph;

import com.ez.cobol.callgraph.CallgraphEdgeLegendInfo;
import com.ez.graphs.viewer.odb.utils.Utils;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.utils.LevelObject;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Model of a mainframe program call graph: it draws into its graph the vertices and edges that a
 * {@link MainframeGraphBuilder} left in the analysis context for the project of the context value
 * "PROJECT_INFO". Used in a cross graph, it reuses the nodes already drawn for vertices (graph
 * attribute "TS nodes per project") and puts each new node on a level below the graph's levels
 * (graph attribute "levelMap"), one level per call step.
 */
public class CallGraphModel extends AbstractAnalysisGraphModel {

	private final AbstractSharedAnalysis analysis;
	private boolean used4Cross;

	public CallGraphModel(AnalysisGraphManager graphManager, Direction direction, AbstractSharedAnalysis analysis) {
		// the builder walks forward from the inputs only
		this.graphManager = graphManager;
		this.analysis = analysis;
	}

	public void setUsed4Cross(boolean used4Cross) {
		this.used4Cross = used4Cross;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadGraph(IProgressMonitor monitor) {
		ProjectInfo prj = (ProjectInfo) analysis.getContextValue("PROJECT_INFO"); //$NON-NLS-1$
		if (prj == null || graph == null) {
			return;
		}
		Map<String, Object[]> vertices = (Map<String, Object[]>) analysis
				.getContextValue(CgBuilder.getKey(prj.getName(), MainframeGraphBuilder.VERTICES));
		List<String[]> edges = (List<String[]>) analysis.getContextValue(CgBuilder.getKey(prj.getName(), MainframeGraphBuilder.EDGES));
		Set<String> inputs = (Set<String>) analysis.getContextValue(CgBuilder.getKey(prj.getName(), MainframeGraphBuilder.INPUTS));
		if (vertices == null || edges == null || inputs == null) {
			return;
		}
		Map<String, TSENode> tsNodes = used4Cross ? (Map<String, TSENode>) graph.getAttributeValue("TS nodes per project") : null; //$NON-NLS-1$
		if (tsNodes == null) {
			tsNodes = new HashMap<String, TSENode>();
			graph.setAttribute("TS nodes per project", tsNodes); //$NON-NLS-1$
		}
		Map<LevelObject, List<TSENode>> levels = (Map<LevelObject, List<TSENode>>) graph.getAttributeValue("levelMap"); //$NON-NLS-1$
		int firstLevel = levels == null ? 0 : levels.size();
		Map<String, Set<TSENode>> inventory = (Map<String, Set<TSENode>>) graphManager.getAttributeValue("outForGISV"); //$NON-NLS-1$

		// depth of each vertex from the inputs, in the order the builder reached them
		Map<String, Integer> depth = new HashMap<String, Integer>();
		for (String input : inputs) {
			depth.put(input, 0);
		}
		for (String[] edge : edges) {
			if (!depth.containsKey(edge[1])) {
				depth.put(edge[1], depth.get(edge[0]) + 1);
			}
		}
		for (Map.Entry<String, Object[]> vertex : vertices.entrySet()) {
			if (tsNodes.containsKey(vertex.getKey())) {
				continue;
			}
			Object[] info = vertex.getValue();
			TSENode node = graphManager.getNodeBuilder().addNode(graph);
			node.setName(info[1]);
			node.setAttribute("VERTEX_ID", vertex.getKey()); //$NON-NLS-1$
			node.setAttribute("is cobol node", true); //$NON-NLS-1$
			String type = typeKey((Integer) info[0]);
			if (info[2] != null) {
				node.setAttribute("prg type id", Integer.valueOf(info[2].toString().trim())); //$NON-NLS-1$
			}
			Utils.setResourceUIStyle(node, type, getNodeTypesForLegend());
			String label = Utils.getNodeLabel(type, false);
			node.setAttribute("TS MEMBER TYPE", label); //$NON-NLS-1$
			if (inventory != null) {
				Set<TSENode> nodes = inventory.get(label);
				if (nodes == null) {
					nodes = new java.util.HashSet<TSENode>();
					inventory.put(label, nodes);
				}
				nodes.add(node);
			}
			setNodeUI(node);
			tsNodes.put(vertex.getKey(), node);
			if (levels != null) {
				LevelObject level = new LevelObject(firstLevel + depth.get(vertex.getKey()));
				List<TSENode> onLevel = levels.get(level);
				if (onLevel == null) {
					onLevel = new ArrayList<TSENode>();
					levels.put(level, onLevel);
				}
				onLevel.add(node);
			}
		}
		for (String[] edge : edges) {
			graphManager.getEdgeBuilder().addEdge(graphManager, tsNodes.get(edge[0]), tsNodes.get(edge[1]));
		}
		if (!edges.isEmpty()) {
			getEdgeTypesForLegend().add(CallgraphEdgeLegendInfo.CALL);
		}
	}

	/**
	 * Text is black on the node images, else the node's own colour.
	 */
	@Override
	public void setNodeUI(TSENode node) {
		node.setAttribute("uiStyle", uiStyle == 2 ? "svg" : "!svg"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		node.setAttribute("Text_Color", TSEColor.black); //$NON-NLS-1$
	}

	private static String typeKey(int resourceType) {
		switch (resourceType) {
		case 14:
			return "TranProxy"; //$NON-NLS-1$
		case 20:
			return "IMSTransactionProxy"; //$NON-NLS-1$
		case 81:
			return "MQQueueProxy"; //$NON-NLS-1$
		default:
			return "Program"; //$NON-NLS-1$
		}
	}
}
