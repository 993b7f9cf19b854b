package com.ez.codingrules;

import java.util.Set;

/**
 * An input of a rule: values the user picks among those a query lists (the query may be null when the
 * values are typed). The chosen values are loaded in a temporary table that the rule query names.
 */
public class RuleInput {

	private final String key;
	private final String name;
	private final String query;
	private final boolean numeric;
	private InputWrap wrap;

	public RuleInput(String key, String name, String query, boolean numeric) {
		this.key = key;
		this.name = name;
		this.query = query;
		this.numeric = numeric;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getQuery() {
		return query;
	}

	public boolean isNumeric() {
		return numeric;
	}

	public void setWrap(InputWrap wrap) {
		this.wrap = wrap;
	}

	public InputWrap getWrap() {
		return wrap;
	}

	/**
	 * The values chosen for the input and the temporary table they are loaded in.
	 */
	public class InputWrap {
		public Set values;
		public boolean isNumeric;
		public String tblName;
	}
}
