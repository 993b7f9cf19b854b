/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): makes nodes that all start with the builder's attributes, resizability and shape.
 */
package com.tomsawyer.graphicaldrawing.builder;

import com.tomsawyer.drawing.geometry.shared.TSPolygonShape;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.LinkedHashMap;
import java.util.Map;

public class TSNodeBuilder {

	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private int resizability;
	private TSPolygonShape shape;

	public TSENode addNode(TSEGraph graph) {
		TSENode node = graph.addNode();
		for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
			node.setAttribute(attribute.getKey(), attribute.getValue());
		}
		node.setResizability(resizability);
		node.setShape(shape);
		return node;
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void setResizability(int resizability) {
		this.resizability = resizability;
	}

	public void setShape(TSPolygonShape shape) {
		this.shape = shape;
	}
}
