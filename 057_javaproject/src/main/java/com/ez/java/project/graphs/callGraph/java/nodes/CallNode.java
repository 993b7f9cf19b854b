package com.ez.java.project.graphs.callGraph.java.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a Java call graph, with the nodes it leads to and those that lead to it.
 */
public abstract class CallNode {

	private final List<CallNode> outgoing = new ArrayList<CallNode>();
	private final List<CallNode> incoming = new ArrayList<CallNode>();

	public List<CallNode> getOutgoing() {
		return outgoing;
	}

	public List<CallNode> getIncoming() {
		return incoming;
	}

	/** The text the node is drawn with. */
	public abstract String getLabel();

	@Override
	public String toString() {
		return getLabel();
	}
}
