/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the base of graphs, nodes and edges, holding named attributes.
 */
package com.tomsawyer.graph;

import java.util.HashMap;
import java.util.Map;

public class TSGraphObject {

	private static long nextTag = 1;

	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final long tag;

	protected TSGraphObject() {
		synchronized (TSGraphObject.class) {
			tag = nextTag++;
		}
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getAttributeValue(String name) {
		return attributes.get(name);
	}

	public boolean hasAttribute(String name) {
		return attributes.containsKey(name);
	}

	/**
	 * A text unique to this object in the running program.
	 */
	public String getTagString() {
		return Long.toString(tag);
	}
}
