package com.ez.codingrules;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A coding rule: a query on the project repository that finds where the rule is broken. The query may
 * hold placeholders {key} or {key:default}, filled from the rule's parameters and inputs before it
 * runs.
 */
public class Rule {

	protected final String name;

	protected String query;

	protected final Map<String, RuleInput> inputs = new LinkedHashMap<String, RuleInput>();

	public Rule(String name, String query) {
		this.name = name;
		this.query = query;
	}

	/**
	 * @return the inputs the rule asks the user for, by key
	 */
	public Map<String, RuleInput> getInputs() {
		return inputs;
	}
}
