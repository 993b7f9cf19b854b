package com.ez.ddcl.callgraph;

import com.ez.ddcl.callgraph.nodes.AMBaseNode;

/**
 * What the Properties view shows of an edge of an application master graph: the relation between
 * two DDCL elements.
 */
public class AMEdgeProperties {

	private final AMBaseNode from;
	private final AMBaseNode to;
	private final String relation;

	public AMEdgeProperties(AMBaseNode from, AMBaseNode to, String relation) {
		this.from = from;
		this.to = to;
		this.relation = relation;
	}

	public AMBaseNode getFrom() {
		return from;
	}

	public AMBaseNode getTo() {
		return to;
	}

	public String getRelation() {
		return relation;
	}
}
