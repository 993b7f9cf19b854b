package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

import java.util.HashMap;
import java.util.Map;

/**
 * An input of an analysis: the ID and name of the selected element, the context it was selected
 * in, and named properties. Each kind of input is a subclass.
 */
public class EZObjectType {

	private EZEntityID entID;

	private String name;

	private Class<?> context;

	private final Map<String, Object> properties = new HashMap<String, Object>();

	public EZEntityID getEntID() {
		return entID;
	}

	public void setEntID(EZEntityID entID) {
		this.entID = entID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param context the class standing for where the input was selected, e.g. NavigatorContext
	 */
	public void setContext(Class<?> context) {
		this.context = context;
	}

	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * @return the value of the property, or null when it was not added
	 */
	public Object getProperty(String key) {
		return properties.get(key);
	}
}
