/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a node outline, known by name ("rrect" is a rounded rectangle).
 */
package com.tomsawyer.drawing.geometry.shared;

import java.util.HashMap;
import java.util.Map;

public class TSPolygonShape {

	private static final Map<String, TSPolygonShape> SHAPES = new HashMap<String, TSPolygonShape>();

	private final String name;

	private TSPolygonShape(String name) {
		this.name = name;
	}

	public static synchronized TSPolygonShape getInstance(String name) {
		TSPolygonShape shape = SHAPES.get(name);
		if (shape == null) {
			shape = new TSPolygonShape(name);
			SHAPES.put(name, shape);
		}
		return shape;
	}

	public String getName() {
		return name;
	}
}
