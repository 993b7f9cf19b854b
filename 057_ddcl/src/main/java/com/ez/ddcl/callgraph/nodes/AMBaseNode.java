package com.ez.ddcl.callgraph.nodes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A DDCL element of an application master graph: its id, name, properties (e.g. "create date")
 * and the elements it leads to, with the relation that leads there.
 */
public class AMBaseNode {

	private Integer id;
	private String name;
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private final Map<AMBaseNode, String> next = new LinkedHashMap<AMBaseNode, String>();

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

	/** The nodes this one leads to, with the name of each relation. */
	public Map<AMBaseNode, String> getNext() {
		return next;
	}

	@Override
	public String toString() {
		return name;
	}
}
