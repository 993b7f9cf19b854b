/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a graph holding nodes and directed edges.
 */
package com.tomsawyer.graph;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TSGraph extends TSGraphObject {

	/** The nodes of the graph, in the order they were added. */
	public final Set<TSNode> nodeSet = new LinkedHashSet<TSNode>();
	protected final Set<TSEdge> edgeSet = new LinkedHashSet<TSEdge>();

	protected TSNode newNode() {
		return new TSNode();
	}

	protected TSEdge newEdge() {
		return new TSEdge();
	}

	public TSNode addNode() {
		TSNode node = newNode();
		insert(node);
		return node;
	}

	/**
	 * Adds a node made elsewhere (by a node builder) to this graph.
	 */
	public void insert(TSNode node) {
		node.owner = this;
		nodeSet.add(node);
	}

	public TSEdge addEdge(TSNode source, TSNode target) {
		TSEdge edge = newEdge();
		edge.source = source;
		edge.target = target;
		insert(edge);
		return edge;
	}

	/**
	 * Puts an edge between its two nodes: one taken out of a graph with remove comes back as it was.
	 */
	public void insert(TSEdge edge) {
		edge.owner = this;
		edge.source.outEdges.add(edge);
		edge.target.inEdges.add(edge);
		edgeSet.add(edge);
	}

	/**
	 * Takes a node and the edges touching it out of the graph.
	 */
	public void remove(TSNode node) {
		List<TSEdge> touching = new ArrayList<TSEdge>(node.inEdges);
		touching.addAll(node.outEdges);
		for (TSEdge edge : touching) {
			remove(edge);
		}
		nodeSet.remove(node);
		node.owner = null;
	}

	public void remove(TSEdge edge) {
		edge.source.outEdges.remove(edge);
		edge.target.inEdges.remove(edge);
		edgeSet.remove(edge);
		edge.owner = null;
	}

	@SuppressWarnings("rawtypes")
	public List nodes() {
		return new ArrayList<TSNode>(nodeSet);
	}

	@SuppressWarnings("rawtypes")
	public List edges() {
		return new ArrayList<TSEdge>(edgeSet);
	}

	public int numberOfNodes() {
		return nodeSet.size();
	}

	public void dispose() {
		nodeSet.clear();
		edgeSet.clear();
	}
}
