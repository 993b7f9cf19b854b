package com.ez.ddcl.callgraph.nodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A DDCL element of an application master graph: its id, name, properties (e.g. "create date")
 * and the elements it leads to, with the relations that lead there (one a relation row).
 */
public class AMBaseNode {

	private Integer id;
	private String name;
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private final Map<AMBaseNode, List<String>> next = new LinkedHashMap<AMBaseNode, List<String>>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** The nodes this one leads to, with the names of the relations to each. */
	public Map<AMBaseNode, List<String>> getNext() {
		return next;
	}

	/** One more relation from this node to the target. */
	public void addNext(AMBaseNode target, String relation) {
		List<String> relations = next.get(target);
		if (relations == null) {
			relations = new ArrayList<String>();
			next.put(target, relations);
		}
		relations.add(relation);
	}

	@Override
	public String toString() {
		return name;
	}
}
