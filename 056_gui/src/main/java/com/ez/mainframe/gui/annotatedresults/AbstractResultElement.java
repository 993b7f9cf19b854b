package com.ez.mainframe.gui.annotatedresults;

import com.ez.mainframe.data.results.ResultElementType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A node of a result tree: its name, kind, parent, children by key and named properties.
 */
public abstract class AbstractResultElement implements Comparable<AbstractResultElement> {

	protected String name;

	protected ResultElementType type;

	protected AbstractResultElement parent;

	protected Map<String, AbstractResultElement> children;

	protected Map<String, Object> properties = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	public ResultElementType getType() {
		return type;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * @return the children, in the order of their keys' insertion where the subclass keeps it
	 */
	public Collection<AbstractResultElement> getChildren() {
		return children == null ? Collections.<AbstractResultElement>emptyList() : children.values();
	}

	public boolean hasChildren() {
		return children != null && !children.isEmpty();
	}
}
