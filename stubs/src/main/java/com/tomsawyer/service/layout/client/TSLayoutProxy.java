/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): runs a plain layered layout. Every edge puts its target on a lower level than its source,
 * every separation constraint puts its second list below its first, and levels never exceed the
 * node count (so cycles end). Nodes of a level are ordered by the mean position of the nodes
 * above that point to them, then spaced by their widths.
 */
package com.tomsawyer.service.layout.client;

import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.service.TSServiceOutputData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TSLayoutProxy {

	public void run(TSEAllOptionsServiceInputData input, TSServiceOutputData output) {
		TSEGraph graph = input.getGraph();
		if (graph == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<TSENode> nodes = graph.nodes();
		@SuppressWarnings("unchecked")
		List<TSEdge> edges = graph.edges();
		final Map<TSENode, Integer> level = new HashMap<TSENode, Integer>();
		for (TSENode node : nodes) {
			level.put(node, 0);
		}
		int max = Math.max(0, nodes.size() - 1);
		boolean changed = true;
		while (changed) {
			changed = false;
			for (TSEdge edge : edges) {
				changed |= below(level, (TSENode) edge.getSourceNode(), (TSENode) edge.getTargetNode(), max);
			}
			for (List<?>[] separation : input.getSeparations()) {
				for (Object up : separation[0]) {
					for (Object down : separation[1]) {
						changed |= below(level, (TSENode) up, (TSENode) down, max);
					}
				}
			}
		}
		List<List<TSENode>> rows = new ArrayList<List<TSENode>>();
		for (TSENode node : nodes) {
			int l = level.get(node);
			while (rows.size() <= l) {
				rows.add(new ArrayList<TSENode>());
			}
			rows.get(l).add(node);
		}
		final Map<TSENode, Double> x = new HashMap<TSENode, Double>();
		double y = 0;
		for (List<TSENode> row : rows) {
			final Map<TSENode, Double> key = new HashMap<TSENode, Double>();
			for (int i = 0; i < row.size(); i++) {
				TSENode node = row.get(i);
				double sum = 0;
				int count = 0;
				for (TSEdge edge : node.inEdges()) {
					Double px = x.get(edge.getSourceNode());
					if (px != null) {
						sum += px;
						count++;
					}
				}
				key.put(node, count > 0 ? sum / count : Double.MAX_VALUE / 2 + i);
			}
			// a stable sort keeps the order of addition between equal keys
			Collections.sort(row, new Comparator<TSENode>() {
				public int compare(TSENode a, TSENode b) {
					return Double.compare(key.get(a), key.get(b));
				}
			});
			double width = -input.getHorizontalSpacing();
			double height = 0;
			for (TSENode node : row) {
				width += node.getWidth() + input.getHorizontalSpacing();
				height = Math.max(height, node.getHeight());
			}
			double left = -width / 2;
			for (TSENode node : row) {
				double cx = left + node.getWidth() / 2;
				x.put(node, cx);
				output.getCenters().put(node, new double[] { cx, y + height / 2 });
				left += node.getWidth() + input.getHorizontalSpacing();
			}
			y += height + input.getVerticalSpacing();
		}
	}

	private static boolean below(Map<TSENode, Integer> level, TSENode up, TSENode down, int max) {
		Integer upLevel = level.get(up);
		Integer downLevel = level.get(down);
		if (up == down || upLevel == null || downLevel == null || downLevel > upLevel || downLevel >= max) {
			return false;
		}
		level.put(down, Math.min(max, upLevel + 1));
		return true;
	}
}
