package com.ez.ddcl.callgraph;

import com.ez.cobol.callgraph.CallgraphEdgeLegendInfo;
import com.ez.ddcl.callgraph.nodes.AMBaseNode;
import com.ez.internal.id.EZSegment;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.model.segments.EZSourceDDCLElementIDSg;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;
import com.tomsawyer.interactive.command.TSCommand;
import com.tomsawyer.interactive.command.editing.TSELayoutCommand;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.service.layout.TSHierarchicalLayoutInputTailor;
import com.tomsawyer.service.layout.TSLayoutInputTailor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model of an application master graph: it draws the DDCL element nodes that a
 * {@link DDCLGraphBuilder} found, level by level from the elements that lead to the input elements
 * to those the input elements lead to, and lays them out with each level below the one before.
 */
public class ApplicationMasterGraphModel extends AbstractAnalysisGraphModel {

	private static final Logger L = LoggerFactory.getLogger(ApplicationMasterGraphModel.class);

	/** The relation between two DDCL elements. */
	static final CallgraphEdgeLegendInfo RELATION = new CallgraphEdgeLegendInfo("Relation", "/icons/legend/callEdge.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private Map<Integer, AMBaseNode> inputNodes;
	/** The nodes the builder reached, level by level from the top: the callers above the inputs. */
	private List<List<AMBaseNode>> reached = new ArrayList<List<AMBaseNode>>();
	private ProjectInfo ezsourcePrj;
	private final List<List<TSENode>> levels = new ArrayList<List<TSENode>>();
	private TSEAllOptionsServiceInputData layoutData;

	/**
	 * The direction and limit are those the builder follows.
	 */
	public ApplicationMasterGraphModel(AnalysisGraphManager graphManager, Direction direction, Integer limit) {
		this.graphManager = graphManager;
	}

	/**
	 * Starts a new, empty graph, shown in place of the last one.
	 */
	public void initGraph() {
		graph = graphManager.addGraph();
		graphManager.setMainDisplayGraph(graph);
		levels.clear();
		reached = new ArrayList<List<AMBaseNode>>();
		inputNodes = null;
	}

	public void setInputNodes(Map<Integer, AMBaseNode> inputNodes) {
		this.inputNodes = inputNodes;
	}

	void setLevels(List<List<AMBaseNode>> reached) {
		this.reached = reached;
	}

	public void setEzsourcePrj(ProjectInfo ezsourcePrj) {
		this.ezsourcePrj = ezsourcePrj;
	}

	@Override
	public void loadGraph(IProgressMonitor monitor) {
		if (graph == null || inputNodes == null) {
			return;
		}
		Map<AMBaseNode, TSENode> drawn = new HashMap<AMBaseNode, TSENode>();
		for (List<AMBaseNode> level : reached) {
			List<TSENode> onLevel = new ArrayList<TSENode>();
			for (AMBaseNode node : level) {
				TSENode tsNode = draw(node);
				drawn.put(node, tsNode);
				onLevel.add(tsNode);
			}
			if (!onLevel.isEmpty()) {
				levels.add(onLevel);
			}
		}
		// one edge a relation, two relations between one pair of elements being two edges
		for (Map.Entry<AMBaseNode, TSENode> from : drawn.entrySet()) {
			for (Map.Entry<AMBaseNode, List<String>> to : from.getKey().getNext().entrySet()) {
				for (String relation : to.getValue()) {
					TSEEdge edge = graphManager.getEdgeBuilder().addEdge(graphManager, from.getValue(), drawn.get(to.getKey()));
					edge.setAttribute("Application_Master_Edge", new AMEdgeProperties(from.getKey(), to.getKey(), relation)); //$NON-NLS-1$
					getEdgeTypesForLegend().add(RELATION);
				}
			}
		}
		L.debug("application master graph of {}: {} nodes", ezsourcePrj == null ? null : ezsourcePrj.getName(), drawn.size()); //$NON-NLS-1$
	}

	private TSENode draw(AMBaseNode node) {
		TSENode tsNode = graphManager.getNodeBuilder().addNode(graph);
		tsNode.setName(node.getName());
		tsNode.setAttribute("Application_Master_Node", node); //$NON-NLS-1$
		tsNode.setAttribute("class_name", node.getClass()); //$NON-NLS-1$
		tsNode.setAttribute("Fill_Color", new TSEColor(255, 250, 205)); //$NON-NLS-1$
		tsNode.setAttribute("Text_Color", TSEColor.black); //$NON-NLS-1$
		String label = new AMNodeLegendInfo(node.getClass()).getLegendLabel();
		tsNode.setTooltipText(label + " " + node.getName()); //$NON-NLS-1$
		Set<TSENode> nodes = getOutForStructView().get(label);
		if (nodes == null) {
			nodes = new HashSet<TSENode>();
			getOutForStructView().put(label, nodes);
		}
		nodes.add(tsNode);
		return tsNode;
	}

	/**
	 * Writes the graph as GraphML into the folder, in a file named after the input's DDCL element:
	 * the elements with their names and types, the edges with their relations.
	 */
	public void writeGraphToFile(TSEGraph graph, List<EZSegment> segments, String path) {
		String name = "graph"; //$NON-NLS-1$
		for (EZSegment segment : segments) {
			if (segment instanceof EZSourceDDCLElementIDSg) {
				name = ((EZSourceDDCLElementIDSg) segment).getName();
			}
		}
		File file = new File(path, name.replaceAll("[^A-Za-z0-9._-]", "_") + ".graphml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
			out.println("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">"); //$NON-NLS-1$
			out.println("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>"); //$NON-NLS-1$
			out.println("<key id=\"type\" for=\"node\" attr.name=\"type\" attr.type=\"string\"/>"); //$NON-NLS-1$
			out.println("<key id=\"relation\" for=\"edge\" attr.name=\"relation\" attr.type=\"string\"/>"); //$NON-NLS-1$
			out.println("<graph edgedefault=\"directed\">"); //$NON-NLS-1$
			for (Object o : graph.nodes()) {
				TSENode node = (TSENode) o;
				AMBaseNode am = (AMBaseNode) node.getAttributeValue("Application_Master_Node"); //$NON-NLS-1$
				out.println("<node id=\"n" + node.getTagString() + "\"><data key=\"name\">" + xml(node.getName()) //$NON-NLS-1$ //$NON-NLS-2$
						+ "</data><data key=\"type\">" + (am == null ? "" : new AMNodeLegendInfo(am.getClass()).getLegendLabel()) //$NON-NLS-1$ //$NON-NLS-2$
						+ "</data></node>"); //$NON-NLS-1$
			}
			for (Object o : graph.edges()) {
				TSEdge edge = (TSEdge) o;
				AMEdgeProperties relation = (AMEdgeProperties) edge.getAttributeValue("Application_Master_Edge"); //$NON-NLS-1$
				out.println("<edge source=\"n" + edge.getSourceNode().getTagString() + "\" target=\"n" //$NON-NLS-1$ //$NON-NLS-2$
						+ edge.getTargetNode().getTagString() + "\"><data key=\"relation\">" //$NON-NLS-1$
						+ xml(relation == null ? null : relation.getRelation()) + "</data></edge>"); //$NON-NLS-1$
			}
			out.println("</graph>"); //$NON-NLS-1$
			out.println("</graphml>"); //$NON-NLS-1$
		} catch (IOException e) {
			L.error("cannot write graph {}", file, e); //$NON-NLS-1$
		}
	}

	private static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	/**
	 * A hierarchical layout of the graph; {@link #applySeparationConstraint()} then keeps its levels
	 * apart.
	 */
	public TSCommand createCustomHLayoutCommand(TSEGraph graph) {
		layoutData = new TSEAllOptionsServiceInputData(graphManager);
		TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(layoutData);
		tailor.setGraph(graph);
		tailor.setAsCurrentLayoutStyle();
		return new TSELayoutCommand(null, layoutData, 1);
	}

	/**
	 * Keeps each level of the graph below the level before it.
	 */
	public void applySeparationConstraint() {
		TSLayoutInputTailor tailor = new TSLayoutInputTailor(layoutData);
		tailor.setGraphManager(graphManager);
		for (int i = 0; i + 1 < levels.size(); i++) {
			tailor.addSeparationConstraint(levels.get(i), levels.get(i + 1), 3, 0, 1);
		}
	}
}
