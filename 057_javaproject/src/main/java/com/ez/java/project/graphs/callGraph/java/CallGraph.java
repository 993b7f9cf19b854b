package com.ez.java.project.graphs.callGraph.java;

import com.ez.java.project.graphs.callGraph.java.nodes.CallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.ClassNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Java call graph: class, method and call nodes, each known by a key, and the links between them.
 * Listeners hear of each class and call node added. With partitions marked, the graph can be cut
 * down to the nodes connected to some classes.
 */
public class CallGraph {

	public enum NODE_KIND {
		CLASS, METHOD_CALL
	}

	public interface NodeListener {
		void add(NODE_KIND kind, CallNode node);
	}

	private final Map<String, CallNode> nodes = new LinkedHashMap<String, CallNode>();
	private final Map<NODE_KIND, List<NodeListener>> listeners = new EnumMap<NODE_KIND, List<NodeListener>>(NODE_KIND.class);
	private boolean markPartitions;

	public void setMarkPartitions(boolean markPartitions) {
		this.markPartitions = markPartitions;
	}

	public void registerListener(NODE_KIND kind, NodeListener listener) {
		List<NodeListener> list = listeners.get(kind);
		if (list == null) {
			list = new ArrayList<NodeListener>();
			listeners.put(kind, list);
		}
		list.add(listener);
	}

	public Collection<CallNode> getNodes() {
		return nodes.values();
	}

	CallNode get(String key) {
		return nodes.get(key);
	}

	/**
	 * Adds the node under its key and tells the listeners of its kind (null: none).
	 */
	void add(String key, CallNode node, NODE_KIND kind) {
		nodes.put(key, node);
		if (kind != null && listeners.get(kind) != null) {
			for (NodeListener listener : listeners.get(kind)) {
				listener.add(kind, node);
			}
		}
	}

	void link(CallNode from, CallNode to) {
		if (!from.getOutgoing().contains(to)) {
			from.getOutgoing().add(to);
			to.getIncoming().add(from);
		}
	}

	/**
	 * With partitions marked, drops every node that no path, whatever the links' direction, joins
	 * to one of the classes kept.
	 */
	public void cleanOtherPartitions(Set<ClassNode> keep) {
		if (!markPartitions) {
			return;
		}
		Set<CallNode> reached = new HashSet<CallNode>();
		List<CallNode> todo = new ArrayList<CallNode>(keep);
		while (!todo.isEmpty()) {
			CallNode node = todo.remove(todo.size() - 1);
			if (reached.add(node)) {
				todo.addAll(node.getOutgoing());
				todo.addAll(node.getIncoming());
			}
		}
		nodes.values().retainAll(reached);
	}
}
