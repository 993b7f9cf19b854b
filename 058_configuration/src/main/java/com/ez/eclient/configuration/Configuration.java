package com.ez.eclient.configuration;

import java.util.Map;

/**
 * The settings of one configuration section.
 */
public class Configuration {

	private final Map<String, Object> values;

	public Configuration(Map<String, Object> values) {
		this.values = values;
	}

	/**
	 * @return the value of the key (String, Long, Boolean, List or Map), or null
	 */
	public Object getObject(String key) {
		return values.get(key);
	}
}
